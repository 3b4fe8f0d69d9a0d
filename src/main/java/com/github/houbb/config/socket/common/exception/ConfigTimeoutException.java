/*
 * Thrown by ConfigClientThread when the reply for a request carries the timeout code.
 */
package com.github.houbb.config.socket.common.exception;

/**
 * 等待响应超时
 */
public class ConfigTimeoutException extends RuntimeException {

    public ConfigTimeoutException() {
        super(RespCode.TIMEOUT.getMsg());
    }

}
