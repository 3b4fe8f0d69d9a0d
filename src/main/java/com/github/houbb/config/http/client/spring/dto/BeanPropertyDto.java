/*
 * Holds one place where a config key is used: the bean and property, the raw placeholder text, and
 * the key and default parsed from it. It also keeps the factory that owns the bean. The setters
 * are fluent and return this, so a full record is built in one chain after newInstance.
 */
package com.github.houbb.config.http.client.spring.dto;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * 配置信息实体
 */
public class BeanPropertyDto {

    /**
     * bean 名称
     */
    private String beanName;

    /**
     * bean 属性名
     */
    private String propertyName;

    /**
     * 原始占位符
     */
    private String rawPlaceholder;
    /**
     * configKey
     */
    private String configKey;
    /**
     * 默认值
     */
    private String defaultValue;

    /**
     * spring 上下文
     */
    private ConfigurableListableBeanFactory beanFactory;

    /**
     * Every field starts null, so callers set each one they need through the chained setters.
     */
    public static BeanPropertyDto newInstance() {
        return new BeanPropertyDto();
    }

    public String beanName() {
        return beanName;
    }

    public BeanPropertyDto beanName(String beanName) {
        this.beanName = beanName;
        return this;
    }

    public String propertyName() {
        return propertyName;
    }

    public BeanPropertyDto propertyName(String propertyName) {
        this.propertyName = propertyName;
        return this;
    }

    public String rawPlaceholder() {
        return rawPlaceholder;
    }

    public BeanPropertyDto rawPlaceholder(String rawPlaceholder) {
        this.rawPlaceholder = rawPlaceholder;
        return this;
    }

    public String configKey() {
        return configKey;
    }

    public BeanPropertyDto configKey(String configKey) {
        this.configKey = configKey;
        return this;
    }

    public String defaultValue() {
        return defaultValue;
    }

    public BeanPropertyDto defaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public ConfigurableListableBeanFactory beanFactory() {
        return beanFactory;
    }

    public BeanPropertyDto beanFactory(ConfigurableListableBeanFactory beanFactory) {
        this.beanFactory = beanFactory;
        return this;
    }

    /**
     * beanFactory is left out, so the output shows only the text fields.
     */
    @Override
    public String toString() {
        return "BeanPropertyDto{" +
                "beanName='" + beanName + '\'' +
                ", propertyName='" + propertyName + '\'' +
                ", rawPlaceholder='" + rawPlaceholder + '\'' +
                ", configKey='" + configKey + '\'' +
                ", defaultValue='" + defaultValue + '\'' +
                '}';
    }

}
