/*
 * Decodes each delimited frame from a client into an RpcMessageDto and routes it. Replies to
 * server-initiated pushes or dumps go to the shared InvokeService under their traceId. Register
 * and queryPublishedConfig requests are answered on the same channel, with the request's traceId
 * and methodType. When a channel closes, its registration is removed so later pushes skip it.
 */
package com.github.houbb.config.socket.server.handler;

import com.alibaba.fastjson.JSON;
import com.github.houbb.config.socket.common.dto.ClientInfoDto;
import com.github.houbb.config.socket.common.rpc.RpcMessageDto;
import com.github.houbb.config.socket.common.util.ChannelUtil;
import com.github.houbb.config.socket.server.service.DefaultConfigSocketClientService;
import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * 服务端处理器：处理客户端的注册和查询请求，以及客户端对推送的响应。
 */
public class ConfigServerHandler extends SimpleChannelInboundHandler<ByteBuf> {

    private static final Log log = LogFactory.getLog(ConfigServerHandler.class);

    private final DefaultConfigSocketClientService service;

    public ConfigServerHandler(DefaultConfigSocketClientService service) {
        this.service = service;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        log.info("[Server] channel {} 关闭，客户端注销", ChannelUtil.getChannelId(ctx));
        service.unRegister(ctx.channel());
        super.channelInactive(ctx);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) throws Exception {
        // SimpleChannelInboundHandler releases msg after channelRead0 returns, so the bytes are
        // copied out first.
        byte[] bytes = new byte[msg.readableBytes()];
        msg.readBytes(bytes);
        RpcMessageDto rpcMessageDto;
        try {
            rpcMessageDto = JSON.parseObject(bytes, RpcMessageDto.class);
        } catch (Exception exception) {
            log.error("[Server] RpcMessageDto json 格式转换异常 {}", new String(bytes));
            return;
        }

        // Checked before the body is parsed, because a reply's json holds a response type rather
        // than a ClientInfoDto.
        if (!rpcMessageDto.isRequest()) {
            service.invokeService().addResponse(rpcMessageDto.getTraceId(), rpcMessageDto);
            return;
        }

        String methodType = rpcMessageDto.getMethodType();
        // Both supported requests carry a ClientInfoDto body, so it is parsed once before
        // dispatch; its traceId and methodType are then reused for the reply.
        ClientInfoDto req = JSON.parseObject(rpcMessageDto.getJson(), ClientInfoDto.class);
        Object resp;
        if ("ConfigSocketServerService_register".equals(methodType)) {
            resp = service.register(req, ctx.channel());
        } else if ("ConfigSocketServerService_queryPublishedConfig".equals(methodType)) {
            resp = service.queryPublishedConfig(req);
        } else {
            log.warn("[Server] 不支持的方法类型 {}", methodType);
            // An unknown method gets no reply at all.
            return;
        }
        ChannelUtil.write(ctx.channel(), req, resp, false);
    }

}
