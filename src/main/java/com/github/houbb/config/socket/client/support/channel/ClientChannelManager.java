/*
 * Contract for keeping one channel per config server and handing them out: configure with the
 * chained setters, call start, then use getChannel or getAllChannels; unRegister drops a closed
 * channel so the reconnect loop can dial its server again.
 */
package com.github.houbb.config.socket.client.support.channel;

import com.github.houbb.load.balance.api.ILoadBalance;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;

import java.util.List;

/**
 * 客户端 channel 管理：连接每个服务端，断开后定时重连。
 */
public interface ClientChannelManager {

    ClientChannelManager handler(ChannelHandler handler);

    ClientChannelManager loadBalance(ILoadBalance loadBalance);

    /**
     * Seconds before the first reconnect pass; the period below is the gap between later passes.
     */
    ClientChannelManager reconnectDelaySeconds(int reconnectDelaySeconds);

    ClientChannelManager reconnectPeriodSeconds(int reconnectPeriodSeconds);

    /**
     * 连接全部服务端，连不上的记录日志后跳过，并开始定时重连
     */
    void start();

    /**
     * 移除已关闭的 channel，等待重连
     * @param channel 通道
     */
    void unRegister(Channel channel);

    /**
     * @return 负载均衡选出的一个已连接 channel
     */
    Channel getChannel();

    /**
     * @return 全部已连接的 channel
     */
    List<Channel> getAllChannels();

}
