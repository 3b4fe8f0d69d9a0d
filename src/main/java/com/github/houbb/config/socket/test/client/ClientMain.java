package com.github.houbb.config.socket.test.client;

import com.alibaba.fastjson.JSON;
import com.github.houbb.config.socket.client.bs.ConfigSocketClientBs;
import com.github.houbb.config.socket.client.proxy.IConfigServerProxy;
import com.github.houbb.config.socket.common.resp.ClientRegisterResp;
import com.github.houbb.config.socket.common.resp.QueryPublishedConfigResp;

public class ClientMain {

    public static void main(String[] args) {
        // The server address is a comma-separated list of host:port pairs, so this client knows
        // both local servers on ports 9527 and 9528.
        IConfigServerProxy serverProxy = ConfigSocketClientBs.newInstance()
                .machineIp("127.0.0.1")
                .serverAddress("127.0.0.1:9527,127.0.0.1:9528")
                .reconnectDelaySeconds(20)
                .reconnectPeriodSeconds(30)
                .proxy();

        //客户端注册
        ClientRegisterResp registerResp = serverProxy.register();
        System.out.println("注册响应: " + JSON.toJSONString(registerResp));

        //客户端查询配置
        QueryPublishedConfigResp resp = serverProxy.queryPublishedConfig();
        System.out.println("配置查询结果：" + JSON.toJSONString(resp));
    }

}
