/*
 * Collects client settings through chained setters, then builds a running config client in
 * proxy(). Most setters reject null or empty values, but the timeout and reconnect setters store
 * numbers unchecked. proxy() parses the server address list and builds a channel manager whose
 * Netty pipeline splits incoming bytes on the delimiter and passes each frame to a
 * ConfigClientHandler. It then wires that manager, the timeout and the invoke service into a
 * client thread, and wraps the thread in an initialised ConfigServerProxy. The same invoke service
 * instance goes to the client thread and to the handlers, so replies the handlers store by trace
 * id land in the service the thread holds.
 */
package com.github.houbb.config.socket.client.bs;

import com.github.houbb.config.socket.client.handler.ConfigClientHandler;
import com.github.houbb.config.socket.client.proxy.ConfigServerProxy;
import com.github.houbb.config.socket.client.rpc.dto.RpcAddress;
import com.github.houbb.config.socket.client.support.channel.ClientChannelManager;
import com.github.houbb.config.socket.client.support.channel.impl.DefaultClientChannelManager;
import com.github.houbb.config.socket.client.support.listener.ConfigNotifyListener;
import com.github.houbb.config.socket.client.support.listener.ConfigNotifyListeners;
import com.github.houbb.config.socket.client.thread.ConfigClientThread;
import com.github.houbb.config.socket.common.support.invoke.InvokeService;
import com.github.houbb.config.socket.common.support.invoke.impl.DefaultInvokeService;
import com.github.houbb.config.socket.common.util.DelimiterUtil;
import com.github.houbb.heaven.util.common.ArgUtil;
import com.github.houbb.heaven.util.net.NetUtil;
import com.github.houbb.load.balance.api.ILoadBalance;
import com.github.houbb.load.balance.api.impl.LoadBalances;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于netty 客户端 配置客户端
 */
public final class ConfigSocketClientBs {

    /**
     * The constructor is private, so instances come only from newInstance().
     */
    private ConfigSocketClientBs(){}

    public static ConfigSocketClientBs newInstance() {
        return new ConfigSocketClientBs();
    }

    /**
     * 应用名称
     */
    private String appName = "demo";

    /**
     * 环境名称
     */
    private String envName = "test";

    /**
     * 机器 ip
     */
    private String machineIp = NetUtil.getLocalHost();

    /**
     * 服务端地址信息
     * 1. 支持集群信息
     * 2. ip1:port1,ip2:port2
     * 3. ip1:port1:weight1,ip2:port2:weight2
     */
    private String serverAddress = "127.0.0.1:9527";

    /**
     * 配置通知监听
     */
    private ConfigNotifyListener listener = ConfigNotifyListeners.defaults();

    /**
     * 超时信息设置
     */
    private long timeoutMills = 60 * 1000L;

    /**
     * 定界符
     * 1. 要求不要与正常内容重复
     */
    private String delimiter = "~!@#$%^&*";

    /**
     * 负载均衡策略
     */
    private ILoadBalance loadBalance = LoadBalances.random();

    /**
     * 默认重连延迟
     */
    private int reconnectDelaySeconds = 60 * 10;

    /**
     * 默认重连间隔
     */
    private int reconnectPeriodSeconds = 60 * 10;

    // 请求调用类
    private InvokeService invokeService = new DefaultInvokeService();

    /**
     * The instance stored here is given both to the client thread and to every handler, which is
     * where incoming replies are matched to their trace id.
     */
    public ConfigSocketClientBs invokeService(final InvokeService invokeService) {
        ArgUtil.notNull(invokeService, "invokeService");
        this.invokeService = invokeService;
        return this;
    }

    public ConfigSocketClientBs appName(final String appName) {
        ArgUtil.notEmpty(appName, "appName");
        this.appName = appName;
        return this;
    }

    public ConfigSocketClientBs envName(final String envName) {
        ArgUtil.notEmpty(envName, "envName");
        this.envName = envName;
        return this;
    }

    public ConfigSocketClientBs machineIp(final String machineIp) {
        ArgUtil.notEmpty(machineIp, "machineIp");
        this.machineIp = machineIp;
        return this;
    }

    /**
     * The value is not parsed until proxy() runs, so a malformed address list is only reported
     * there.
     */
    public ConfigSocketClientBs serverAddress(final String serverAddress) {
        ArgUtil.notEmpty(serverAddress, "serverAddress");
        this.serverAddress = serverAddress;
        return this;
    }

    public ConfigSocketClientBs listener(final ConfigNotifyListener listener) {
        ArgUtil.notNull(listener, "listener");
        this.listener = listener;
        return this;
    }

    /**
     * Unlike the string setters, zero or negative values are accepted and passed unchanged to the
     * client thread.
     */
    public ConfigSocketClientBs timeoutMills(final long timeoutMills) {
        this.timeoutMills = timeoutMills;
        return this;
    }

    public ConfigSocketClientBs delimiter(final String delimiter) {
        ArgUtil.notEmpty(delimiter, "delimiter");
        this.delimiter = delimiter;
        return this;
    }

    public ConfigSocketClientBs loadBalance(ILoadBalance loadBalance) {
        ArgUtil.notNull(loadBalance, "loadBalance");
        this.loadBalance = loadBalance;
        return this;
    }

    /**
     * The value is not validated and is handed as-is to the channel manager in proxy().
     */
    public ConfigSocketClientBs reconnectDelaySeconds(int reconnectDelaySeconds) {
        this.reconnectDelaySeconds = reconnectDelaySeconds;
        return this;
    }

    public ConfigSocketClientBs reconnectPeriodSeconds(int reconnectPeriodSeconds) {
        this.reconnectPeriodSeconds = reconnectPeriodSeconds;
        return this;
    }

    /**
     * All settings are read here; changing the builder afterwards does not affect a proxy already
     * returned. Each call builds a new channel manager, bound to the handlers of its own channels.
     */
    public ConfigServerProxy proxy() {
        // 第一步，构建客户端线程
        ConfigClientThread clientThread = new ConfigClientThread();
        // The manager is built before the thread because the thread receives it as a dependency.
        ClientChannelManager clientChannelManager = initClientChannelManager();
        clientThread.clientChannelManager(clientChannelManager);
        clientThread.timeoutMills(timeoutMills);
        clientThread.invokeService(invokeService);

        // 第二步，获取代理类内容
        ConfigServerProxy proxy = new ConfigServerProxy(clientThread);
        proxy.setAppName(appName);
        proxy.setEnvName(envName);
        proxy.setMachineIp(machineIp);
        // init() runs only after app name, environment and machine IP are set on the proxy.
        proxy.init();
        return proxy;
    }

    /**
     * 构造客户端 channel 管理类
     * @return channel 管理类
     */
    private ClientChannelManager initClientChannelManager() {
        // 单帧允许的最长长度 65535
        final ByteBuf delimiterBuf = DelimiterUtil.getByteBuf(delimiter);

        // 获取地址列表信息
        List<RpcAddress> rpcAddresses = getRpcAddressList();

        // 直连的管理
        final ClientChannelManager clientChannelManager = new DefaultClientChannelManager(rpcAddresses);

        // 获取业务处理类
        ChannelHandler handler = new ChannelInitializer<Channel>() {
            // This runs once per channel, so each channel gets its own decoder and its own
            // ConfigClientHandler instance.
            @Override
            protected void initChannel(Channel ch) throws Exception {

                // Frames are cut at the delimiter with a 65535-byte limit, so the handler receives
                // one complete message per read; a longer run without a delimiter makes the Netty
                // decoder raise a frame-too-long error.
                ch.pipeline()
                        .addLast(new DelimiterBasedFrameDecoder(65535, delimiterBuf))
                        .addLast(getConfigClientHandler(clientChannelManager));
            }
        };

        // The manager receives the initializer rather than a finished handler, so each channel it
        // sets up builds a fresh pipeline.
        clientChannelManager.handler(handler);
        clientChannelManager.loadBalance(loadBalance);
        clientChannelManager.reconnectDelaySeconds(reconnectDelaySeconds);
        clientChannelManager.reconnectPeriodSeconds(reconnectPeriodSeconds);
        return clientChannelManager;
    }


    /**
     * Binds the handler to the channel manager that owns its channel.
     */
    private ConfigClientHandler getConfigClientHandler(final ClientChannelManager clientChannelManager) {
        // Reads the builder's invokeService and listener fields when a channel is initialised, not
        // when proxy() was called.
        ConfigClientHandler clientChannelHandler = new ConfigClientHandler();
        clientChannelHandler.invokeService(invokeService);
        clientChannelHandler.listener(listener);
        // The manager is passed in so that channelInactive can unregister its channel from the
        // manager that created it.
        clientChannelHandler.clientChannelManager(clientChannelManager);
        return clientChannelHandler;
    }

    /**
     * Splits on commas, then on colons, with no trimming, so a space after a comma stays in the
     * host part.
     */
    private List<RpcAddress> getRpcAddressList() {
        // 构建地址信息列表
        String[] strings = serverAddress.split(",");
        List<RpcAddress> list = new ArrayList<>();
        for(String str : strings) {
            // ip\port\weight 必须的
            // ip\port     不带权重
            String[] array = str.split(":");
            if(array.length == 3) {
                // A non-numeric port or weight makes Integer.parseInt throw NumberFormatException,
                // which aborts proxy().
                RpcAddress rpcAddress = new RpcAddress(array[0],
                        Integer.parseInt(array[1]),
                        Integer.parseInt(array[2]));
                list.add(rpcAddress);
            } else if(array.length == 2) {
                RpcAddress rpcAddress = new RpcAddress(array[0],
                        Integer.parseInt(array[1]));
                list.add(rpcAddress);
            }
        }

        // Rejects an input where every entry was skipped, such as "hostA,hostB".
        ArgUtil.notEmpty(list, "rpcAddressList");
        return list;
    }

}
