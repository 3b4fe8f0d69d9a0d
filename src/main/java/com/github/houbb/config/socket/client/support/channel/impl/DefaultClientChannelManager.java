/*
 * Keeps one Netty channel per configured server address. start builds a Bootstrap from the handler
 * set beforehand, connects every address once on the calling thread, then reruns the same connect
 * pass on a single-thread scheduler. Each pass skips addresses whose stored channel is still
 * active, so only dropped or never-reached servers are dialed again. Readers use channelMap:
 * getAllChannels filters it to active channels, and getChannel lets the load balancer pick one of
 * those.
 */
package com.github.houbb.config.socket.client.support.channel.impl;

import com.github.houbb.config.socket.client.rpc.dto.RpcAddress;
import com.github.houbb.config.socket.client.support.channel.ClientChannelManager;
import com.github.houbb.heaven.util.common.ArgUtil;
import com.github.houbb.load.balance.api.ILoadBalance;
import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 直连每个服务端地址
 */
public class DefaultClientChannelManager implements ClientChannelManager {

    private static final Log log = LogFactory.getLog(DefaultClientChannelManager.class);

    /**
     * Fixed target list given at construction; nothing here adds or removes addresses later.
     */
    private final List<RpcAddress> rpcAddressList;

    /**
     * Written by the starting thread and the reconnect thread and pruned by unRegister, hence a
     * concurrent map.
     */
    private final Map<RpcAddress, Channel> channelMap = new ConcurrentHashMap<>();

    private ChannelHandler handler;

    private ILoadBalance loadBalance;

    /**
     * Must be set before start; left at zero, the first rerun is immediate and scheduleAtFixedRate
     * rejects the zero period with IllegalArgumentException.
     */
    private int reconnectDelaySeconds;

    private int reconnectPeriodSeconds;

    private Bootstrap bootstrap;

    public DefaultClientChannelManager(List<RpcAddress> rpcAddressList) {
        this.rpcAddressList = rpcAddressList;
    }

    @Override
    public ClientChannelManager handler(ChannelHandler handler) {
        this.handler = handler;
        return this;
    }

    @Override
    public ClientChannelManager loadBalance(ILoadBalance loadBalance) {
        this.loadBalance = loadBalance;
        return this;
    }

    @Override
    public ClientChannelManager reconnectDelaySeconds(int reconnectDelaySeconds) {
        this.reconnectDelaySeconds = reconnectDelaySeconds;
        return this;
    }

    @Override
    public ClientChannelManager reconnectPeriodSeconds(int reconnectPeriodSeconds) {
        this.reconnectPeriodSeconds = reconnectPeriodSeconds;
        return this;
    }

    @Override
    public void start() {
        // Each start creates a new event loop group and bootstrap; the handler must already be
        // set, because Bootstrap takes it here.
        bootstrap = new Bootstrap()
                .group(new NioEventLoopGroup())
                .channel(NioSocketChannel.class)
                .handler(handler);
        // The first pass finishes before start returns, so servers reachable now are usable as
        // soon as start returns.
        connectAll();

        // 连接在 netty 的线程之外进行，因为这里同步等待连接结果
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                connectAll();
            }
        }, reconnectDelaySeconds, reconnectPeriodSeconds, TimeUnit.SECONDS);
    }

    /**
     * 连接没有活动 channel 的地址
     */
    private void connectAll() {
        for (RpcAddress rpcAddress : rpcAddressList) {
            // An active channel is kept; a missing one, or an inactive one left after a
            // disconnect, is replaced.
            Channel old = channelMap.get(rpcAddress);
            if (old != null && old.isActive()) {
                continue;
            }
            try {
                // syncUninterruptibly blocks until the connect completes and rethrows its failure,
                // which the catch turns into a log line so the remaining addresses are still
                // tried.
                Channel channel = bootstrap.connect(rpcAddress.ip(), rpcAddress.port()).syncUninterruptibly().channel();
                channelMap.put(rpcAddress, channel);
                log.info("[Rpc Client] connected to {}", rpcAddress);
            } catch (Exception exception) {
                log.error("[Rpc Client] connect to {} failed, retry later: {}", rpcAddress, exception.toString());
            }
        }
    }

    @Override
    public void unRegister(Channel channel) {
        // Removes the first map entry whose value is this channel, so the next pass redials that
        // address; a channel not in the map changes nothing.
        channelMap.values().remove(channel);
    }

    @Override
    public Channel getChannel() {
        // getAllChannels throws when nothing is active, so the load balancer never receives an
        // empty list.
        return loadBalance.select(getAllChannels());
    }

    @Override
    public List<Channel> getAllChannels() {
        List<Channel> channels = new ArrayList<>();
        for (Channel channel : channelMap.values()) {
            // Inactive entries stay in the map until the next pass or unRegister, but are never
            // handed out.
            if (channel.isActive()) {
                channels.add(channel);
            }
        }
        // An empty result fails here instead of being returned, so callers get an exception when
        // no server is connected.
        ArgUtil.notEmpty(channels, "connected server channels");
        return channels;
    }

}
