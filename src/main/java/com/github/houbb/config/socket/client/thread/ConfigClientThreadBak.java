/*
 * Sends configuration requests to a server over Netty channels and blocks until the matching reply
 * arrives. The chained setters supply the server addresses, the invoke service, the check flag and
 * the timeout. start() must run before callServer, because start opens the channel list that
 * callServer picks from. callServer stamps the request with a trace id, serializes it to JSON and
 * registers the id with the invoke service. It then writes the bytes to a random channel and waits
 * on that id, turning a TIMEOUT response code into an exception.
 */
package com.github.houbb.config.socket.client.thread;

import com.alibaba.fastjson.JSON;
import com.github.houbb.config.socket.client.handler.ConfigClientHandler;
import com.github.houbb.config.socket.client.rpc.dto.RpcAddress;
import com.github.houbb.config.socket.client.rpc.dto.RpcChannelFuture;
import com.github.houbb.config.socket.client.rpc.handler.ChannelHandlerFactory;
import com.github.houbb.config.socket.client.rpc.handler.ChannelHandlers;
import com.github.houbb.config.socket.common.exception.ConfigTimeoutException;
import com.github.houbb.config.socket.common.exception.RespCode;
import com.github.houbb.config.socket.common.req.CommonReq;
import com.github.houbb.config.socket.common.resp.CommonResp;
import com.github.houbb.config.socket.common.rpc.RpcMessageDto;
import com.github.houbb.config.socket.common.support.invoke.InvokeService;
import com.github.houbb.config.socket.common.util.BeanUtils;
import com.github.houbb.heaven.util.common.ArgUtil;
import com.github.houbb.heaven.util.id.impl.Ids;
import com.github.houbb.heaven.util.util.CollectionUtil;
import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class ConfigClientThreadBak {

    private static final Log log = LogFactory.getLog(ConfigClientThreadBak.class);

    /**
     * 服务端地址信息
     */
    private List<RpcAddress> serverAddressList;

    /**
     * 调用服务类
     * 负责登记请求，并获取返回结果。
     */
    private InvokeService invokeService;

    /**
     * 是否检查
     */
    private boolean check;

    /**
     * 超时时间
     */
    private long timeoutMills;

    /**
     * 初始化列表
     */
    private List<RpcChannelFuture> channelFutureList;

    /**
     * Each setter returns this so calls can be chained; all of them should be called before
     * start().
     */
    public ConfigClientThreadBak serverAddressList(List<RpcAddress> serverAddressList) {
        this.serverAddressList = serverAddressList;
        return this;
    }

    public ConfigClientThreadBak invokeService(InvokeService invokeService) {
        this.invokeService = invokeService;
        return this;
    }

    public ConfigClientThreadBak check(boolean check) {
        this.check = check;
        return this;
    }

    /**
     * Passed to invokeService.addRequest on every callServer; it stays 0 if never set.
     */
    public ConfigClientThreadBak timeoutMills(long timeoutMills) {
        this.timeoutMills = timeoutMills;
        return this;
    }

    /**
     * 直接执行初始化，构建参数信息
     */
    public void start() {
        // Fails fast on a missing address list or invoke service before any connection is
        // attempted.
        ArgUtil.notEmpty(serverAddressList, "serverAddressList");
        ArgUtil.notNull(invokeService, "invokeService");
        // 初始化
        this.channelFutureList = this.initChannelFutureList(serverAddressList);
    }

    /**
     * 随机获取一个通道
     * @return 结果通道
     */
    private ChannelFuture getChannelFuture() {
        // Picks uniformly at random, e.g. size 3 gives an index of 0, 1 or 2. Before start() the
        // list is null, so size() throws NullPointerException; an empty list makes nextInt throw
        // IllegalArgumentException.
        int index = ThreadLocalRandom.current().nextInt(channelFutureList.size());
        return channelFutureList.get(index).channelFuture();
    }

    /**
     * 初始化 channel 列表
     * @param rpcAddressList rpc 地址列表
     */
    private List<RpcChannelFuture> initChannelFutureList(List<RpcAddress> rpcAddressList) {
        // In check mode the whole list is built by a single ChannelHandlers call, with no
        // per-address catch here, so a failure is not skipped the way it is in the loop below.
        if(check) {
            // 为空跑出异常
            if(CollectionUtil.isEmpty(rpcAddressList)) {
                log.error("[Rpc Client] rpc address list is empty!");
                throw new RuntimeException();
            }

            // build channel futures
            return ChannelHandlers.channelFutureList(rpcAddressList, new ChannelHandlerFactory() {
                @Override
                public ChannelHandler handler() {
                    // A new handler each time handler() is called: one instance per channel.
                    return ChannelHandlers.logHandler(new ConfigClientHandler().invokeService(invokeService));
                }
            });
        }

        // 直接尝试初始化
        List<RpcChannelFuture> resultList = new ArrayList<>();

        // 为空直接返回
        if(CollectionUtil.isEmpty(rpcAddressList)) {
            log.warn("[Rpc Client] rpc address list is empty, without check init.");
            return resultList;
        }

        // Connects each address separately; a failure is logged and skipped, so the result can be
        // shorter than the input, e.g. 3 addresses with 1 failure give 2 channels.
        for(RpcAddress rpcAddress : rpcAddressList) {
            try {
                RpcChannelFuture future = ChannelHandlers.channelFuture(rpcAddress, new ChannelHandlerFactory() {
                    @Override
                    public ChannelHandler handler() {
                        return ChannelHandlers.logHandler(new ConfigClientHandler().invokeService(invokeService));
                    }
                });

                // 加入结果列表
                resultList.add(future);
            } catch (Exception exception) {
                // ignore error
                log.error("[Rpc Client] rpc address init failed, without check init. {}", rpcAddress, exception);
            }
        }

        return resultList;
    }

    /**
     * 调用服务端
     *
     * 根据 socket 启动，然后直接返回信息。
     *
     * @param commonReq 请求信息
     * @param <T> 泛型
     * @param respClass 响应的类
     * @return 结果
     */
    public <T extends CommonReq, R extends CommonResp> R callServer(final T commonReq, final Class<R> respClass) {
        // 设置应答ID
        final String traceId = Ids.uuid32();
        // Sets the trace id on the caller's own request object; the same id is used to register
        // and to fetch the response.
        commonReq.setTraceId(traceId);
        // 设置请求时间
        commonReq.setRequestTime(System.currentTimeMillis());

        // 构建请求实体
        final RpcMessageDto rpcMessageDto = new RpcMessageDto();
        // Common fields are copied onto the envelope, and the full request is also embedded as
        // JSON; the request flag marks the message's direction.
        BeanUtils.copyProperties(commonReq, rpcMessageDto);
        rpcMessageDto.setJson(JSON.toJSONString(commonReq));
        rpcMessageDto.setRequest(true);

        // 请求
        byte[] bytes = JSON.toJSONBytes(rpcMessageDto);
        final ByteBuf byteBuf = Unpooled.copiedBuffer(bytes);

        // 登记请求及超时时间
        invokeService.addRequest(traceId, timeoutMills);

        // The trace id is registered just above, before the write, so the invoke service already
        // holds an entry for it when the reply comes in.
        Channel channel = getChannelFuture().channel();
        // writeAndFlush returns at once without waiting for the write; the blocking happens in
        // getResponse below.
        channel.writeAndFlush(byteBuf);
        log.info("client 注册 {}", JSON.toJSON(commonReq));

        // 等待响应（超时返回 TIMEOUT），从返回结果中获取返回值信息
        RpcMessageDto messageDto = invokeService.getResponse(traceId);

        //判定结果是否超时
        if(RespCode.TIMEOUT.getCode().equals(messageDto.getRespCode())) {
            // A timeout is only detected by comparing response codes; any other code falls through
            // to parsing.
            throw new ConfigTimeoutException();
        }

        final String respJson = messageDto.getJson();
        // The reply body is the JSON field of the message, deserialized into the caller-given
        // response class.
        return JSON.parseObject(respJson, respClass);
    }

}
