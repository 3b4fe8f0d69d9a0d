/*
 * Names a Netty channel by its long id text and frames one outgoing RPC envelope onto a channel
 * with the shared delimiter.
 */
package com.github.houbb.config.socket.common.util;

import com.alibaba.fastjson.JSON;
import com.github.houbb.config.socket.common.req.CommonReq;
import com.github.houbb.config.socket.common.rpc.RpcMessageDto;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

/**
 * channel 工具
 */
public final class ChannelUtil {

    private ChannelUtil() {
    }

    public static String getChannelId(final Channel channel) {
        return channel.id().asLongText();
    }

    public static String getChannelId(final ChannelHandlerContext ctx) {
        return getChannelId(ctx.channel());
    }

    /**
     * 写入一条消息：traceId 和 methodType 取自请求，内容为 body 的 json，以默认定界符结尾。
     * @param channel 通道
     * @param req 请求
     * @param body 请求本身，或对它的响应
     * @param request 是否为请求
     */
    public static void write(final Channel channel, final CommonReq req, final Object body, final boolean request) {
        // The envelope takes traceId and methodType from req but serializes body, so a reply sent
        // with the request's req keeps its traceId while carrying the response content, which is
        // how the peer matches it.
        RpcMessageDto rpcMessageDto = new RpcMessageDto();
        rpcMessageDto.setRequest(request);
        rpcMessageDto.setTraceId(req.getTraceId());
        rpcMessageDto.setMethodType(req.getMethodType());
        // Set to the send time for both requests and replies.
        rpcMessageDto.setRequestTime(System.currentTimeMillis());
        rpcMessageDto.setJson(JSON.toJSONString(body));
        channel.writeAndFlush(DelimiterUtil.getMessageDelimiterBuffer(rpcMessageDto));
    }

}
