/*
 * Reply to a dump request with the client's whole current config; DefaultConfigNotifyListener
 * fills it with a copy of its map.
 */
package com.github.houbb.config.socket.common.resp;

import java.util.Map;

/**
 * 客户端配置导出结果
 */
public class ConfigClientDumpResp extends CommonResp {

    /**
     * 客户端的配置键值
     */
    private Map<String, String> configMap;

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }

}
