/*
 * Response carrying the published key-value configs for one client's app and environment, on top
 * of the common code and message.
 */
package com.github.houbb.config.socket.common.resp;

import java.util.Map;

/**
 * 已发布配置查询结果
 */
public class QueryPublishedConfigResp extends CommonResp {

    /**
     * 已发布的配置键值
     */
    private Map<String, String> configMap;

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }

}
