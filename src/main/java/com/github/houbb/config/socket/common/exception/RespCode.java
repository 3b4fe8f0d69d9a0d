/*
 * Codes shared by the socket client and server; ConfigClientThread checks TIMEOUT, and
 * DefaultConfigNotifyListener answers dumps with SUCCESS.
 */
package com.github.houbb.config.socket.common.exception;

/**
 * 响应编码
 */
public enum RespCode {

    SUCCESS("0000", "成功"),
    FAIL("9999", "失败"),
    TIMEOUT("8888", "请求超时");

    private final String code;

    private final String msg;

    RespCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
