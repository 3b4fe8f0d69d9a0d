/*
 * Processes each delimited frame the client receives by decoding it as a JSON RpcMessageDto. A
 * frame marked as a request is routed by method type to the config listener. If the routing
 * returns a body, that body is written back with the request's trace id and method type. Any other
 * frame counts as a reply to an earlier client call and is stored in the invoke service under its
 * trace id. When the channel goes inactive, the handler unregisters it from the channel manager it
 * was given. The three collaborators must be set through the chained setters before the channel
 * becomes active.
 */
package com.github.houbb.config.socket.client.handler;

import com.alibaba.fastjson.JSON;
import com.github.houbb.config.socket.client.support.channel.ClientChannelManager;
import com.github.houbb.config.socket.client.support.listener.ConfigNotifyListener;
import com.github.houbb.config.socket.common.req.CommonReq;
import com.github.houbb.config.socket.common.req.ConfigClientDumpReq;
import com.github.houbb.config.socket.common.req.ConfigNotifyBatchReq;
import com.github.houbb.config.socket.common.req.ConfigNotifyReq;
import com.github.houbb.config.socket.common.resp.CommonResp;
import com.github.houbb.config.socket.common.rpc.RpcMessageDto;
import com.github.houbb.config.socket.common.support.invoke.InvokeService;
import com.github.houbb.config.socket.common.util.ChannelUtil;
import com.github.houbb.config.socket.common.util.DelimiterUtil;
import com.github.houbb.heaven.util.lang.ObjectUtil;
import com.github.houbb.heaven.util.lang.StringUtil;
import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * Declared with the raw type, so channelRead0 receives Object and casts it to ByteBuf; the base
 * class releases the message after channelRead0 returns.
 */
public class ConfigClientHandler extends SimpleChannelInboundHandler {

    private static final Log log = LogFactory.getLog(ConfigClientHandler.class);

    private InvokeService invokeService;

    private ConfigNotifyListener listener;

    private ClientChannelManager clientChannelManager;

    public ConfigClientHandler invokeService(InvokeService invokeService) {
        this.invokeService = invokeService;
        return this;
    }

    public ConfigClientHandler listener(ConfigNotifyListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfigClientHandler clientChannelManager(ClientChannelManager clientChannelManager) {
        this.clientChannelManager = clientChannelManager;
        return this;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        log.info("客户端注册-----------------------");
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        log.info("客户端注销-----------------------");
        // Removes the closed channel from the manager that owns it before passing the event on.
        clientChannelManager.unRegister(ctx.channel());
        super.channelInactive(ctx);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        ByteBuf byteBuf = (ByteBuf) msg;

        // 读取 bytebuf 信息
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);
        // The text uses the platform default charset and serves only for logging; parsing works on
        // the raw bytes.
        String text = new String(bytes);

        log.info("[Client] channelId {} 接收到消息 {}", ChannelUtil.getChannelId(ctx), text);

        RpcMessageDto rpcMessageDto = null;

        // A frame that is not valid RpcMessageDto JSON is logged and dropped, and no reply is sent
        // back.
        try {
            rpcMessageDto = JSON.parseObject(bytes, RpcMessageDto.class);
        } catch (Exception exception) {
            log.error("RpcMessageDto json 格式转换异常 {}", text);

            // 直接返回，不再处理
            return;
        }

        //1. 请求处理逻辑
        if(rpcMessageDto.isRequest()) {
            // An unknown method type throws from dispatch; Netty routes that to exceptionCaught,
            // so the peer gets no response.
            CommonResp commonResp = dispatch(rpcMessageDto, ctx);

            // 为空直接忽略
            if(commonResp == null) {
                log.debug("当前消息为 null，忽略处理。");
                return;
            }

            // 此处只是为了复用 writeResponse
            CommonReq commonReq = new CommonReq();
            // Copies the trace id and method type into a CommonReq so writeResponse can echo them
            // back to the requester.
            ObjectUtil.copyProperties(rpcMessageDto, commonReq);
            writeResponse(commonReq, commonResp, ctx);
        } else {
            //2. 响应结果处理逻辑
            // 不为空才进行设置
            String traceId = rpcMessageDto.getTraceId();
            // A reply without a trace id cannot be matched to a waiting call, so it is discarded.
            if(StringUtil.isBlank(traceId)) {
                log.info("[Client] response traceId 为空，直接丢弃", JSON.toJSON(rpcMessageDto));
                return;
            }
            invokeService.addResponse(rpcMessageDto.getTraceId(), rpcMessageDto);
            log.info("[Client] response is :{}", JSON.toJSON(rpcMessageDto));
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        final String id = ChannelUtil.getChannelId(ctx.channel());
        log.error("[Rpc client] {} meet ex", id, cause);
        // Only logs and flushes; the channel is not closed, so later frames are still read.
        ctx.flush();
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        // Flushes any writes still pending after a batch of reads.
        ctx.flush();

        String id = ChannelUtil.getChannelId(ctx.channel());
        log.info("{} channelReadComplete", id);
    }

    /**
     * 写入响应信息
     * @param req 请求
     * @param resp 响应
     * @param ctx 上下文
     */
    private void writeResponse(final CommonReq req, final Object resp,
                               ChannelHandlerContext ctx) {
        String id = ctx.channel().id().asLongText();
        RpcMessageDto rpcMessageDto = new RpcMessageDto();
        rpcMessageDto.setRequest(false);
        // Reusing the request's trace id lets the server match this response to its request.
        rpcMessageDto.setTraceId(req.getTraceId());
        rpcMessageDto.setMethodType(req.getMethodType());
        // Holds the time this response was built, not the time of the original request.
        rpcMessageDto.setRequestTime(System.currentTimeMillis());
        String json = JSON.toJSONString(resp);
        rpcMessageDto.setJson(json);

        ByteBuf byteBuf = DelimiterUtil.getMessageDelimiterBuffer(rpcMessageDto);

        // 写入
        ctx.writeAndFlush(byteBuf);
        log.info("[Server] channel {} response {}", id, JSON.toJSON(rpcMessageDto));
    }

    /**
     * 分发处理逻辑
     * @param rpcMessageDto 消息体
     * @param ctx 上下文
     */
    private CommonResp dispatch(final RpcMessageDto rpcMessageDto,
                                ChannelHandlerContext ctx) {
        String methodType = rpcMessageDto.getMethodType();
        String json = rpcMessageDto.getJson();
        String channelId = ChannelUtil.getChannelId(ctx);

        log.info("channelId: {} 接收到 method: {} 内容：{}", channelId, methodType, json);

        // 配置变更请求
        if("ConfigSocketClientService_configNotify".equals(methodType)) {
            ConfigNotifyReq notifyReq = JSON.parseObject(json, ConfigNotifyReq.class);

            listener.configNotify(notifyReq);
        } else if("ConfigSocketClientService_configNotifyBatch".equals(methodType)) {
            // 批量配置变更请求
            ConfigNotifyBatchReq notifyReq = JSON.parseObject(json, ConfigNotifyBatchReq.class);
            listener.configNotifyBatch(notifyReq);
        } else if("ConfigSocketClientService_configDump".equals(methodType)) {
            // 结果回传
            ConfigClientDumpReq req = JSON.parseObject(json, ConfigClientDumpReq.class);
            // The listener's result becomes the response body written back to the server.
            return listener.configClientDump(req);
        } else {
            // 未知处理类，直接抛出异常
            log.warn("不支持的方法类型 {}", methodType);
            throw new UnsupportedOperationException("暂不支持的方法类型");
        }
        // Reached only by the two notify branches, which send no response.
        return null;
    }

}
