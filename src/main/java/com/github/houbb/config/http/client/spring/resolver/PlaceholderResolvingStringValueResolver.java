/*
 * Spring StringValueResolver that expands ${key} and ${key:default} placeholders against a given
 * Properties object through Spring's PropertyPlaceholderHelper.
 */
package com.github.houbb.config.http.client.spring.resolver;

import java.util.Properties;

import org.springframework.util.PropertyPlaceholderHelper;
import org.springframework.util.StringValueResolver;

/**
 * 使用配置属性解析 ${key:default} 占位符；没有值也没有默认值的占位符保持原样。
 */
public class PlaceholderResolvingStringValueResolver implements StringValueResolver {

    /**
     * The true flag ignores unresolvable placeholders, so ${missing} with no default comes back
     * unchanged instead of throwing; ${a:b} with no a gives b.
     */
    private final PropertyPlaceholderHelper helper = new PropertyPlaceholderHelper("${", "}", ":", true);

    private final Properties properties;

    public PlaceholderResolvingStringValueResolver(Properties properties) {
        // Kept by reference, so later changes to this Properties object affect later resolutions.
        this.properties = properties;
    }

    @Override
    public String resolveStringValue(String strVal) {
        return helper.replacePlaceholders(strVal, properties);
    }

}
