/*
 * Client-side stub for the config socket server: it stamps each request with this client's app,
 * environment and machine ip plus a method-type name, then sends it through ConfigClientThread.
 * The setters must run before init, which checks all three values and starts the client thread's
 * connections. register sends the request to every connected server, while queryPublishedConfig
 * goes to one server picked by load balancing. Both log the reply as JSON at debug level and
 * return it.
 */
package com.github.houbb.config.socket.client.proxy;

import com.alibaba.fastjson.JSON;
import com.github.houbb.config.socket.client.thread.ConfigClientThread;
import com.github.houbb.config.socket.common.dto.ClientInfoDto;
import com.github.houbb.config.socket.common.req.ClientRegisterReq;
import com.github.houbb.config.socket.common.req.QueryPublishedConfigReq;
import com.github.houbb.config.socket.common.resp.ClientRegisterResp;
import com.github.houbb.config.socket.common.resp.QueryPublishedConfigResp;
import com.github.houbb.heaven.util.common.ArgUtil;
import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

/**
 * 服务端代理
 */
public class ConfigServerProxy implements IConfigServerProxy {

    private static final Log log = LogFactory.getLog(ConfigServerProxy.class);

    /**
     * 客户端线程
     */
    private final ConfigClientThread clientThread;

    private String appName;

    private String envName;

    private String machineIp;

    public ConfigServerProxy(ConfigClientThread clientThread) {
        this.clientThread = clientThread;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEnvName(String envName) {
        this.envName = envName;
    }

    public void setMachineIp(String machineIp) {
        this.machineIp = machineIp;
    }

    /**
     * 校验参数，然后启动客户端线程
     */
    public void init() {
        // Any of the three left empty fails here, before any connection is tried.
        ArgUtil.notEmpty(appName, "appName");
        ArgUtil.notEmpty(envName, "envName");
        ArgUtil.notEmpty(machineIp, "machineIp");
        clientThread.start();
    }

    /**
     * Shared by both calls so every request carries the same identity; only the methodType string
     * differs.
     */
    private void fillClientInfo(ClientInfoDto req, String methodType) {
        req.setAppName(appName);
        req.setEnvName(envName);
        req.setMachineIp(machineIp);
        req.setMethodType(methodType);
    }

    @Override
    public ClientRegisterResp register() {
        ClientRegisterReq req = new ClientRegisterReq();
        fillClientInfo(req, "ConfigSocketServerService_register");

        // Only the last server's reply is returned, earlier replies are discarded, and an empty
        // channel list fails in getAllChannels before any write.
        ClientRegisterResp resp = clientThread.callAllServers(req, ClientRegisterResp.class);
        log.debug("[register] 服务端响应 {}", JSON.toJSON(resp));
        return resp;
    }

    @Override
    public QueryPublishedConfigResp queryPublishedConfig() {
        QueryPublishedConfigReq req = new QueryPublishedConfigReq();
        fillClientInfo(req, "ConfigSocketServerService_queryPublishedConfig");

        // Exactly one server is asked, so the result reflects that server's published config only.
        QueryPublishedConfigResp resp = clientThread.callServer(req, QueryPublishedConfigResp.class);
        log.debug("[queryPublishedConfig] 服务端响应 {}", JSON.toJSON(resp));
        return resp;
    }

}
