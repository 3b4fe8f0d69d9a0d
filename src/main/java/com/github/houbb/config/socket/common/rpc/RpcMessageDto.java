/*
 * Envelope for the socket messages: fastjson serializes it, and DelimiterUtil ends it with the
 * delimiter. The request flag separates a request from a reply. traceId pairs a reply with the
 * call waiting for it, and json holds the body, which the receiver parses to the type its
 * methodType calls for. ChannelUtil.write leaves respCode unset; DefaultInvokeService fills it
 * with the timeout code on a reply it builds itself when nothing arrived in time.
 */
package com.github.houbb.config.socket.common.rpc;

/**
 * rpc 消息体，以定界符分隔的 json 传输
 */
public class RpcMessageDto {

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

    /**
     * 是否为请求
     */
    private boolean request;

    /**
     * 响应编码
     */
    private String respCode;

    /**
     * 请求或响应的 json
     */
    private String json;

    public String getTraceId() {
        return traceId;
    }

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

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public boolean isRequest() {
        return request;
    }

    public void setRequest(boolean request) {
        this.request = request;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

}
