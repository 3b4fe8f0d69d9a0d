/*
 * Drives ConfigClientHandler through an EmbeddedChannel that has the same delimiter decoder as the
 * network pipeline, feeding it frames as the server would send them. Malformed JSON and a config
 * push must produce no outbound message. A dump request must be answered with a reply frame that
 * keeps its traceId and holds the value pushed just before. A second test checks that an address
 * list with no usable entry makes proxy throw.
 */
package com.github.houbb.config.socket.client;

import com.alibaba.fastjson.JSON;
import com.github.houbb.config.socket.client.bs.ConfigSocketClientBs;
import com.github.houbb.config.socket.client.handler.ConfigClientHandler;
import com.github.houbb.config.socket.client.rpc.dto.RpcAddress;
import com.github.houbb.config.socket.client.support.channel.impl.DefaultClientChannelManager;
import com.github.houbb.config.socket.client.support.listener.ConfigNotifyListeners;
import com.github.houbb.config.socket.common.req.ConfigClientDumpReq;
import com.github.houbb.config.socket.common.req.ConfigNotifyReq;
import com.github.houbb.config.socket.common.resp.ConfigClientDumpResp;
import com.github.houbb.config.socket.common.rpc.RpcMessageDto;
import com.github.houbb.config.socket.common.support.invoke.impl.DefaultInvokeService;
import com.github.houbb.config.socket.common.util.DelimiterUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;

import org.junit.Assert;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class ConfigSocketClientTest {

    /**
     * Builds a request envelope the way ChannelUtil.write would, except that requestTime stays 0.
     */
    private static RpcMessageDto request(String traceId, String method, Object req) {
        RpcMessageDto dto = new RpcMessageDto();
        dto.setRequest(true);
        dto.setTraceId(traceId);
        dto.setMethodType(method);
        dto.setJson(JSON.toJSONString(req));
        return dto;
    }

    @Test
    public void pushesReachTheListenerAndDumpIsAnswered() {
        ConfigClientHandler handler = new ConfigClientHandler()
                .invokeService(new DefaultInvokeService())
                .listener(ConfigNotifyListeners.defaults())
                .clientChannelManager(new DefaultClientChannelManager(Collections.<RpcAddress>emptyList()));
        EmbeddedChannel channel = new EmbeddedChannel(
                new DelimiterBasedFrameDecoder(65535, DelimiterUtil.getByteBuf(DelimiterUtil.DELIMITER)), handler);

        // Garbage must be dropped without breaking the pipeline, so nothing is written back.
        channel.writeInbound(DelimiterUtil.getByteBuf("not json" + DelimiterUtil.DELIMITER));
        Assert.assertNull(channel.readOutbound());

        ConfigNotifyReq notifyReq = new ConfigNotifyReq();
        notifyReq.setConfigKey("version");
        notifyReq.setConfigValue("1.2.0");
        channel.writeInbound(DelimiterUtil.getMessageDelimiterBuffer(
                request("n1", "ConfigSocketClientService_configNotify", notifyReq)));
        // A push gets no reply from the handler.
        Assert.assertNull(channel.readOutbound());

        channel.writeInbound(DelimiterUtil.getMessageDelimiterBuffer(
                request("d1", "ConfigSocketClientService_configDump", new ConfigClientDumpReq())));
        // The handler's reply as written to the channel; the test owns this buffer and releases
        // it.
        ByteBuf out = channel.readOutbound();
        String frame = out.toString(StandardCharsets.UTF_8);
        out.release();
        Assert.assertTrue(frame.endsWith(DelimiterUtil.DELIMITER));

        // Strips the trailing delimiter before parsing; DELIMITER is 9 characters, so e.g. a
        // 100-character frame leaves 91 characters of JSON.
        RpcMessageDto answer = JSON.parseObject(frame.substring(0, frame.length() - DelimiterUtil.DELIMITER.length()), RpcMessageDto.class);
        Assert.assertEquals("d1", answer.getTraceId());
        Assert.assertFalse(answer.isRequest());
        ConfigClientDumpResp dumpResp = JSON.parseObject(answer.getJson(), ConfigClientDumpResp.class);
        // The dump must reflect the push the same handler received earlier.
        Assert.assertEquals("1.2.0", dumpResp.getConfigMap().get("version"));
        // Releases any buffers left in the channel's inbound and outbound queues.
        channel.finishAndReleaseAll();
    }

    @Test(expected = IllegalArgumentException.class)
    public void serverAddressWithoutUsableEntryFails() {
        // Neither comma-separated entry has a port, unlike the host:port address in
        // ConfigSocketServerTest; proxy is expected to reject the list.
        ConfigSocketClientBs.newInstance().serverAddress("127.0.0.1,localhost").proxy();
    }

}
