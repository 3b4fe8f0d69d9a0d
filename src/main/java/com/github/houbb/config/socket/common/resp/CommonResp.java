/*
 * Base of socket replies with a code and a message; DefaultConfigNotifyListener fills both from
 * RespCode.SUCCESS in its dump replies.
 */
package com.github.houbb.config.socket.common.resp;

/**
 * 响应基类
 */
public class CommonResp {

    /**
     * 响应编码
     */
    private String respCode;

    /**
     * 响应信息
     */
    private String respMessage;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespMessage() {
        return respMessage;
    }

    public void setRespMessage(String respMessage) {
        this.respMessage = respMessage;
    }

}
