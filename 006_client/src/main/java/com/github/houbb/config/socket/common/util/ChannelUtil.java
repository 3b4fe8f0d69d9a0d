package com.github.houbb.config.socket.common.util;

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

}
