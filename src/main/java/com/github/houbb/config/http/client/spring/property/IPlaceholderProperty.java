package com.github.houbb.config.http.client.spring.property;

import com.github.houbb.config.http.client.spring.dto.BeanPropertyDto;

import java.util.List;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * 占位符属性
 */
public interface IPlaceholderProperty {

    /**
     * 添加
     * @param beanFactory bean工厂
     * @param curName 当前的 bean 名称
     */
    void add(ConfigurableListableBeanFactory beanFactory, String curName);

    /**
     * 获取属性
     * @param configKey 配置键
     * @return 结果
     */
    List<BeanPropertyDto> get(final String configKey);

}
