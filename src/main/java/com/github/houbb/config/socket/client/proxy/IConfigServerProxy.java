package com.github.houbb.config.socket.client.proxy;

import com.github.houbb.config.socket.common.resp.ClientRegisterResp;
import com.github.houbb.config.socket.common.resp.QueryPublishedConfigResp;

/**
 * 服务端代理
 */
public interface IConfigServerProxy {

    /**
     * 向每个已连接的服务端注册本客户端
     * @return 服务端的注册响应
     */
    ClientRegisterResp register();

    /**
     * 查询本应用、本环境已发布的配置
     * @return 负载均衡选出的服务端的响应
     */
    QueryPublishedConfigResp queryPublishedConfig();

}
