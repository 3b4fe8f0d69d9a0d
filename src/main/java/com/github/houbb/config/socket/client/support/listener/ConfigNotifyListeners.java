/*
 * Factory for the default push listener; each call to defaults builds a new
 * DefaultConfigNotifyListener with its own empty config map.
 */
package com.github.houbb.config.socket.client.support.listener;

import com.github.houbb.config.socket.client.support.listener.impl.DefaultConfigNotifyListener;

/**
 * 监听器工具类
 */
public final class ConfigNotifyListeners {

    private ConfigNotifyListeners() {
    }

    /**
     * @return 保存配置，并把变更交给 DefaultConfigModifyListener 的监听器
     */
    public static ConfigNotifyListener defaults() {
        return new DefaultConfigNotifyListener();
    }

}
