/*
 * Fields every socket request carries; ConfigClientThread sets traceId and requestTime just before
 * writing, and ConfigServerProxy sets methodType.
 */
package com.github.houbb.config.socket.common.req;

/**
 * 请求基类
 */
public class CommonReq {

    /**
     * 请求标识
     */
    private String traceId;

    /**
     * 方法类型
     */
    private String methodType;

    /**
     * 请求时间
     */
    private long requestTime;

    public String getTraceId() {
        return traceId;
    }

    /**
     * The reply must carry this same id for the waiting call to receive it.
     */
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getMethodType() {
        return methodType;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public long getRequestTime() {
        return requestTime;
    }

    /**
     * Milliseconds since the epoch, from System.currentTimeMillis at send time.
     */
    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

}
