/*
 * Frames text for the socket: a message is its JSON followed by DELIMITER, encoded as UTF-8, which
 * a DelimiterBasedFrameDecoder on the receiving side splits on.
 */
package com.github.houbb.config.socket.common.util;

import com.alibaba.fastjson.JSON;
import com.github.houbb.config.socket.common.rpc.RpcMessageDto;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

/**
 * 定界符工具：每条消息是 json 加上定界符。
 */
public final class DelimiterUtil {

    private DelimiterUtil() {
    }

    /**
     * 默认定界符
     */
    public static final String DELIMITER = "~!@#$%^&*";

    public static ByteBuf getByteBuf(final String text) {
        return Unpooled.copiedBuffer(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @param rpcMessageDto 消息
     * @return json 加默认定界符
     */
    public static ByteBuf getMessageDelimiterBuffer(final RpcMessageDto rpcMessageDto) {
        return getByteBuf(JSON.toJSONString(rpcMessageDto) + DELIMITER);
    }

}
