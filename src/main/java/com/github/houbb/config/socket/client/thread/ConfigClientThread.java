/*
 * Synchronous request and reply over the config server channels. The setters supply the channel
 * manager, timeout and InvokeService, and start checks the two objects and starts the manager's
 * connections. Every call tags the request with a fresh trace id, registers that id with
 * InvokeService, writes to a channel, then blocks in getResponse until the matching reply or a
 * timeout marker arrives, and parses the reply JSON into the requested class. callServer without a
 * channel lets the manager's load balancer choose; callAllServers sends the same request to each
 * active channel in turn.
 */
package com.github.houbb.config.socket.client.thread;

import com.alibaba.fastjson.JSON;
import com.github.houbb.config.socket.client.support.channel.ClientChannelManager;
import com.github.houbb.config.socket.common.exception.ConfigTimeoutException;
import com.github.houbb.config.socket.common.exception.RespCode;
import com.github.houbb.config.socket.common.req.CommonReq;
import com.github.houbb.config.socket.common.resp.CommonResp;
import com.github.houbb.config.socket.common.rpc.RpcMessageDto;
import com.github.houbb.config.socket.common.support.invoke.InvokeService;
import com.github.houbb.config.socket.common.util.ChannelUtil;
import com.github.houbb.heaven.util.common.ArgUtil;
import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

import io.netty.channel.Channel;

import java.util.UUID;

/**
 * 客户端线程：通过 channel 管理类连接服务端，并调用服务端。start() 须在 callServer() 之前执行。
 */
public class ConfigClientThread {

    private static final Log log = LogFactory.getLog(ConfigClientThread.class);

    private ClientChannelManager clientChannelManager;

    /**
     * Passed to InvokeService with each trace id as the wait limit for that request.
     */
    private long timeoutMills;

    /**
     * 负责登记请求，并获取返回结果。
     */
    private InvokeService invokeService;

    public ConfigClientThread clientChannelManager(ClientChannelManager clientChannelManager) {
        this.clientChannelManager = clientChannelManager;
        return this;
    }

    public ConfigClientThread timeoutMills(long timeoutMills) {
        this.timeoutMills = timeoutMills;
        return this;
    }

    public ConfigClientThread invokeService(InvokeService invokeService) {
        this.invokeService = invokeService;
        return this;
    }

    /**
     * 连接服务端
     */
    public void start() {
        ArgUtil.notNull(clientChannelManager, "clientChannelManager");
        ArgUtil.notNull(invokeService, "invokeService");
        clientChannelManager.start();
    }

    /**
     * 调用负载均衡选出的一个服务端
     */
    public <T extends CommonReq, R extends CommonResp> R callServer(final T commonReq, final Class<R> respClass) {
        // With DefaultClientChannelManager this fails before any write when no channel is active,
        // since getChannel throws then.
        return callServer(clientChannelManager.getChannel(), commonReq, respClass);
    }

    /**
     * 依次调用每个已连接的服务端
     * @return 最后一个服务端的响应
     */
    public <T extends CommonReq, R extends CommonResp> R callAllServers(final T commonReq, final Class<R> respClass) {
        // The same request object is reused on every pass, so each call overwrites its trace id
        // and request time.
        R resp = null;
        for (Channel channel : clientChannelManager.getAllChannels()) {
            // Calls run one after another; a timeout on one server throws and the rest are not
            // called.
            resp = callServer(channel, commonReq, respClass);
        }
        return resp;
    }

    /**
     * 写入请求，等待相同 traceId 的响应
     * @throws ConfigTimeoutException 等待超时
     */
    public <T extends CommonReq, R extends CommonResp> R callServer(final Channel channel, final T commonReq, final Class<R> respClass) {
        // A random UUID with its four dashes removed, 32 hex characters, new for each call.
        final String traceId = UUID.randomUUID().toString().replace("-", "");
        commonReq.setTraceId(traceId);
        commonReq.setRequestTime(System.currentTimeMillis());

        // 先登记，响应可能在写入后立即到达
        invokeService.addRequest(traceId, timeoutMills);
        ChannelUtil.write(channel, commonReq, commonReq, true);
        log.info("[Client] channel {} request {}", ChannelUtil.getChannelId(channel), commonReq.getMethodType());

        RpcMessageDto messageDto = invokeService.getResponse(traceId);
        // Only the timeout code is checked here; any other code, success or failure, is parsed and
        // returned for the caller to inspect.
        if (RespCode.TIMEOUT.getCode().equals(messageDto.getRespCode())) {
            throw new ConfigTimeoutException();
        }
        // fastjson turns the raw JSON body into an instance of respClass.
        return JSON.parseObject(messageDto.getJson(), respClass);
    }

}
