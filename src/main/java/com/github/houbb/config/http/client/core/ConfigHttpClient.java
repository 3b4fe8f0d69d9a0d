/*
 * Static holder of the one shared PropertyBs that ConfigHttpFactory writes pulled config into and
 * application code reads from.
 */
package com.github.houbb.config.http.client.core;

import com.github.houbb.config.http.client.core.support.property.PropertyBs;

/**
 * 配置客户端：读取 ConfigHttpFactory 拉取到的配置
 */
public final class ConfigHttpClient {

    private static final PropertyBs PROPERTY_BS = new PropertyBs();

    private ConfigHttpClient() {
    }

    public static PropertyBs getPropertyBs() {
        return PROPERTY_BS;
    }

    /**
     * @param key 配置键
     * @param defaultValue 没有该配置时的默认值
     * @return 配置值
     */
    public static String getOrDefault(String key, String defaultValue) {
        // PropertyBs is backed by a ConcurrentHashMap, which cannot hold null values, so null here
        // means the key is absent and the default is returned.
        String value = PROPERTY_BS.get(key);
        return value == null ? defaultValue : value;
    }

}
