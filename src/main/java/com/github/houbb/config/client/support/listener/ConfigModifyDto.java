/*
 * Carries one config change as a key with its value before and after; DefaultConfigNotifyListener
 * builds one per received entry and passes the list to a ConfigModifyListener.
 */
package com.github.houbb.config.client.support.listener;

/**
 * 配置变更信息
 */
public class ConfigModifyDto {

    /**
     * 配置的键
     */
    private String key;

    /**
     * 旧值
     */
    private String oldValue;

    /**
     * 新值
     */
    private String newValue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOldValue() {
        return oldValue;
    }

    /**
     * Null when the key had no earlier value, because the listener takes it from the map's put
     * result.
     */
    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

}
