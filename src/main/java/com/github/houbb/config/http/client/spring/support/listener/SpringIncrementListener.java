/*
 * Pushes a changed configuration key into live Spring beans by looking up every bean property
 * bound to that key and rewriting it. The binding list comes from the injected placeholder
 * registry; each binding names a bean factory, bean name, property name and default. The written
 * value is re-read through ConfigHttpClient.getOrDefault rather than taken from the listener
 * argument, which is only logged.
 */
package com.github.houbb.config.http.client.spring.support.listener;

import com.github.houbb.config.http.client.core.ConfigHttpClient;
import com.github.houbb.config.http.client.core.support.listener.increment.IIncrementListener;
import com.github.houbb.config.http.client.spring.dto.BeanPropertyDto;
import com.github.houbb.config.http.client.spring.property.IPlaceholderProperty;
import com.github.houbb.heaven.util.lang.reflect.PropertyDescriptorUtil;
import com.github.houbb.heaven.util.lang.reflect.ReflectFieldUtil;
import com.github.houbb.heaven.util.util.CollectionUtil;
import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

import java.util.List;

public class SpringIncrementListener implements IIncrementListener {

    private static final Log log = LogFactory.getLog(SpringIncrementListener.class);

    /**
     * Registry mapping a configuration key to the bean properties whose placeholders reference it;
     * it is shared with whatever registered those bindings.
     */
    private final IPlaceholderProperty placeholderProperty;

    public SpringIncrementListener(IPlaceholderProperty placeholderProperty) {
        this.placeholderProperty = placeholderProperty;
    }

    @Override
    public void listen(String key, String value) {
        log.info("spring 增量监听器开始处理 key: {}, value: {}", key, value);

        List<BeanPropertyDto> beanPropertyDtos = placeholderProperty.get(key);
        // A key with no bindings, null or empty, ends the call without touching any bean.
        if(CollectionUtil.isEmpty(beanPropertyDtos)) {
            return;
        }

        // 暴力反射直接设置属性值
        // 1. 优先使用 set 方法
        for(BeanPropertyDto dto : beanPropertyDtos) {
            String propertyName = dto.propertyName();
            String beanName = dto.beanName();
            // The bean is fetched on every change, so the instance the factory currently returns
            // for that name is the one updated.
            Object bean = dto.beanFactory().getBean(beanName);

            // Each binding may carry its own default, so two beans bound to one key can receive
            // different values when the key is absent.
            String actualValue = getConfigValue(key, dto);
            try {
                // A false result, meaning no setter wrote the value, drops to the direct field
                // write below.
                boolean write = PropertyDescriptorUtil.setPropertyValue(bean, propertyName, actualValue);
                if(write) {
                    log.info("spring 配置动态变更成功，key: {}, value: {}", key, value);
                } else {
                    // 内层，直接 field 操作
                    log.warn("通过 property 操作失败，尝试通过反射设置。");
                    ReflectFieldUtil.setValue(bean, propertyName, actualValue);
                }
            } catch (Exception exception) {
                // This fallback is outside any try, so an exception here leaves the loop and the
                // remaining bindings keep their old values.
                log.warn("通过 property 操作失败，尝试通过反射设置。");
                ReflectFieldUtil.setValue(bean, propertyName, actualValue);
            }
        }

        log.info("spring 增量监听器完成处理 key: {}, value: {}", key, value);
    }

    /**
     * 获取配置的值
     * @param configKey key
     * @param dto pojo
     * @return 结果
     */
    private String getConfigValue(final String configKey,
                                  final BeanPropertyDto dto) {
        final String defaultValue = dto.defaultValue();
        return ConfigHttpClient.getOrDefault(configKey, defaultValue);
    }

}
