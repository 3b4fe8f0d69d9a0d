/*
 * Concurrent map of pulled config shared through ConfigHttpClient; the factory's polling thread
 * writes while application threads read.
 */
package com.github.houbb.config.http.client.core.support.property;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 客户端持有的配置键值
 */
public class PropertyBs {

    private final Map<String, String> map = new ConcurrentHashMap<>();

    /**
     * Returns itself for chaining; ConcurrentHashMap throws NullPointerException on a null key or
     * value, so such an entry fails here.
     */
    public PropertyBs put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public String get(String key) {
        return map.get(key);
    }

    /**
     * @return 当前全部配置的副本
     */
    public Properties asProperties() {
        // Copies into a new Properties, so later puts do not appear in the returned object.
        Properties properties = new Properties();
        properties.putAll(map);
        return properties;
    }

}
