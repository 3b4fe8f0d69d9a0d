/*
 * Server push carrying several key/value changes at once; DefaultConfigNotifyListener applies the
 * whole configMap in one synchronized step and reports one change per entry.
 */
package com.github.houbb.config.socket.common.req;

import com.github.houbb.config.socket.common.dto.ClientInfoDto;

import java.util.List;
import java.util.Map;

/**
 * 批量配置变更通知
 */
public class ConfigNotifyBatchReq extends ClientInfoDto {

    /**
     * 发布的机器 ip 列表
     */
    private List<String> publishedMachineIpList;

    /**
     * 配置键值
     */
    private Map<String, String> configMap;

    public List<String> getPublishedMachineIpList() {
        return publishedMachineIpList;
    }

    /**
     * DefaultConfigNotifyListener does not read this list and applies the map whatever ips it
     * names.
     */
    public void setPublishedMachineIpList(List<String> publishedMachineIpList) {
        this.publishedMachineIpList = publishedMachineIpList;
    }

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }

}
