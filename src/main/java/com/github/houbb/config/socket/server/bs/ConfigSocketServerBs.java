/*
 * Builds and starts the Netty config server. Call newInstance, optionally port, then proxy, which
 * binds and returns the service server code uses to push configs and request dumps. Each accepted
 * channel gets a pipeline that splits frames on the shared delimiter and passes them to a
 * ConfigServerHandler. Every handler shares that one service instance, so registrations made on
 * any connection are visible to the returned service, and client replies reach the same
 * InvokeService its configDump waits on.
 */
package com.github.houbb.config.socket.server.bs;

import com.github.houbb.config.socket.common.service.ConfigSocketClientService;
import com.github.houbb.config.socket.common.util.DelimiterUtil;
import com.github.houbb.config.socket.server.handler.ConfigServerHandler;
import com.github.houbb.config.socket.server.service.DefaultConfigSocketClientService;
import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;

/**
 * 基于 netty 的配置服务端
 */
public final class ConfigSocketServerBs {

    private static final Log log = LogFactory.getLog(ConfigSocketServerBs.class);

    private ConfigSocketServerBs() {
    }

    public static ConfigSocketServerBs newInstance() {
        return new ConfigSocketServerBs();
    }

    /**
     * 监听端口，与客户端的默认地址一致
     */
    private int port = 9527;

    public ConfigSocketServerBs port(int port) {
        this.port = port;
        return this;
    }

    /**
     * 启动服务端，端口绑定后返回
     * @return 调用客户端的服务
     */
    public ConfigSocketClientService proxy() {
        // One service for all connections: handlers write registrations and replies into it, and
        // the caller's pushes and dumps read them back.
        final DefaultConfigSocketClientService service = new DefaultConfigSocketClientService();
        // A single boss thread accepts connections; the worker group with Netty's default size
        // runs every child channel's handler.
        new ServerBootstrap()
                .group(new NioEventLoopGroup(1), new NioEventLoopGroup())
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) throws Exception {
                        ch.pipeline()
                                .addLast(new DelimiterBasedFrameDecoder(65535, DelimiterUtil.getByteBuf(DelimiterUtil.DELIMITER)))
                                .addLast(new ConfigServerHandler(service));
                    }
                })
                .bind(port)
                .syncUninterruptibly();
        log.info("[Server] 配置服务端启动，端口 {}", port);
        return service;
    }

}
