package com.github.houbb.config.socket.common.support.invoke;

import com.github.houbb.config.socket.common.rpc.RpcMessageDto;

/**
 * 调用服务：登记请求，等待并获取对应 traceId 的响应。
 */
public interface InvokeService {

    /**
     * 登记请求
     * @param traceId 请求标识
     * @param timeoutMills 超时毫秒数
     */
    void addRequest(final String traceId, final long timeoutMills);

    /**
     * 放入响应，唤醒等待的请求；未登记或已超时的请求的响应被丢弃
     * @param traceId 请求标识
     * @param rpcMessageDto 响应
     */
    void addResponse(final String traceId, final RpcMessageDto rpcMessageDto);

    /**
     * 等待响应，超时时返回编码为 RespCode.TIMEOUT 的结果
     * @param traceId 请求标识
     * @return 响应
     */
    RpcMessageDto getResponse(final String traceId);

}
