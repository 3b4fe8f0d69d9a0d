/*
 * Server push for one changed key; DefaultConfigNotifyListener wraps configKey and configValue
 * into a one-entry map and handles it like a batch of one.
 */
package com.github.houbb.config.socket.common.req;

import com.github.houbb.config.socket.common.dto.ClientInfoDto;

import java.util.List;

/**
 * 配置变更通知
 */
public class ConfigNotifyReq extends ClientInfoDto {

    /**
     * 发布的机器 ip 列表
     */
    private List<String> publishedMachineIpList;

    /**
     * 配置键
     */
    private String configKey;

    /**
     * 配置值
     */
    private String configValue;

    public List<String> getPublishedMachineIpList() {
        return publishedMachineIpList;
    }

    /**
     * DefaultConfigNotifyListener does not read this list; the change is applied whatever ips it
     * names.
     */
    public void setPublishedMachineIpList(List<String> publishedMachineIpList) {
        this.publishedMachineIpList = publishedMachineIpList;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    /**
     * DefaultConfigNotifyListener stores this in a concurrent map, which throws on a null value.
     */
    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

}
