/*
 * Pairs replies that arrive on another thread with the caller blocked for them. The caller
 * registers a traceId with its deadline, sends the request, then blocks in getResponse until
 * addResponse stores the reply under that traceId or the deadline passes. All three methods lock
 * this instance, so wait releases the lock for addResponse, and notifyAll wakes every waiter to
 * recheck its own traceId. addRequest must run before the reply can arrive, or the reply is
 * dropped.
 */
package com.github.houbb.config.socket.common.support.invoke.impl;

import com.github.houbb.config.socket.common.exception.RespCode;
import com.github.houbb.config.socket.common.rpc.RpcMessageDto;
import com.github.houbb.config.socket.common.support.invoke.InvokeService;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认调用服务，等待通过 wait/notifyAll 完成。
 */
public class DefaultInvokeService implements InvokeService {

    /**
     * traceId 到超时时间点
     */
    private final Map<String, Long> requestMap = new HashMap<>();

    /**
     * Replies that arrived but were not yet taken; getResponse removes each one it returns.
     */
    private final Map<String, RpcMessageDto> responseMap = new HashMap<>();

    @Override
    public synchronized void addRequest(String traceId, long timeoutMills) {
        requestMap.put(traceId, System.currentTimeMillis() + timeoutMills);
    }

    @Override
    public synchronized void addResponse(String traceId, RpcMessageDto rpcMessageDto) {
        if (requestMap.containsKey(traceId)) {
            responseMap.put(traceId, rpcMessageDto);
            notifyAll();
        }
    }

    @Override
    public synchronized RpcMessageDto getResponse(String traceId) {
        try {
            RpcMessageDto response;
            // Unboxing throws NullPointerException when traceId was never registered or was
            // already taken, because get then returns null.
            long expireTime = requestMap.get(traceId);
            while ((response = responseMap.remove(traceId)) == null) {
                // Waits only the time left, e.g. deadline 10000 at now 9400 waits 600 ms; the loop
                // absorbs spurious wakeups and notifyAll calls meant for other traceIds.
                long waitMills = expireTime - System.currentTimeMillis();
                if (waitMills <= 0) {
                    response = new RpcMessageDto();
                    response.setTraceId(traceId);
                    response.setRespCode(RespCode.TIMEOUT.getCode());
                    break;
                }
                wait(waitMills);
            }
            return response;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } finally {
            // Dropping the deadline on reply, timeout or interrupt makes any later addResponse for
            // this traceId be ignored, so responseMap does not keep late replies.
            requestMap.remove(traceId);
        }
    }

}
