/*
 * Unchecked exception for the config HTTP client; OkHttpRemote wraps I/O failures of the remote
 * call in it, so callers need no throws clause.
 */
package com.github.houbb.config.http.client.core.exception;

public class ConfigHttpClientException extends RuntimeException {

    public ConfigHttpClientException() {
    }

    public ConfigHttpClientException(String message) {
        super(message);
    }

    public ConfigHttpClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigHttpClientException(Throwable cause) {
        super(cause);
    }

    /**
     * Lets callers turn off suppression and stack trace capture.
     */
    public ConfigHttpClientException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
