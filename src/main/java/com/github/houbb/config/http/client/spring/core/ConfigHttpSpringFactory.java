/*
 * Hooks the config HTTP factory into Spring as a bean factory post-processor. Spring passes in the
 * bean name and factory. init captures the client properties and adds an increment listener that
 * shares one placeholder index. postProcessBeanFactory then resolves placeholders in every other
 * bean definition against those properties and records each placeholder use in that index.
 * postProcessBeanFactory reads fields that only init sets, so init must run before it.
 */
package com.github.houbb.config.http.client.spring.core;

import com.github.houbb.config.http.client.core.ConfigHttpClient;
import com.github.houbb.config.http.client.core.core.ConfigHttpFactory;
import com.github.houbb.config.http.client.spring.property.IPlaceholderProperty;
import com.github.houbb.config.http.client.spring.property.PlaceholderProperty;
import com.github.houbb.config.http.client.spring.resolver.PlaceholderResolvingStringValueResolver;
import com.github.houbb.config.http.client.spring.support.listener.SpringIncrementListener;

import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionVisitor;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.util.StringValueResolver;

public class ConfigHttpSpringFactory extends ConfigHttpFactory implements BeanFactoryPostProcessor, BeanNameAware,
        BeanFactoryAware {

    /**
     * 当前的bean名称
     */
    protected String beanName;

    /**
     * spring 上下文
     */
    protected BeanFactory beanFactory;

    /**
     * 初始属性
     */
    protected Properties properties;

    /**
     * 占位符属性辅助
     */
    protected IPlaceholderProperty placeholderProperty;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        // Used with beanName so that postProcessBeanFactory can find and skip this bean's own
        // definition.
        this.beanFactory = beanFactory;
    }

    @Override
    public void setBeanName(String name) {
        this.beanName = name;
    }

    @Override
    public synchronized void init() {
        super.init();

        // Captured once here. The resolver built in postProcessBeanFactory resolves against this
        // Properties object.
        properties = ConfigHttpClient.getPropertyBs().asProperties();
        // The same index object goes to the listener below and is filled during
        // postProcessBeanFactory, so the listener sees every entry added there.
        placeholderProperty = new PlaceholderProperty();

        // 添加 spring 增量监听
        super.listeners.add(new SpringIncrementListener(placeholderProperty));
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory configurableListableBeanFactory) throws BeansException {
        // One resolver serves the definition visitor, alias resolution and embedded values, so all
        // three resolve against the same properties.
        StringValueResolver valueResolver = new PlaceholderResolvingStringValueResolver(properties);
        BeanDefinitionVisitor visitor = new BeanDefinitionVisitor(valueResolver);
        String[] beanNames = configurableListableBeanFactory.getBeanDefinitionNames();
        for (String curName : beanNames) {
            // 跳过自身
            if (curName.equals(this.beanName) && configurableListableBeanFactory.equals(this.beanFactory)) {
                continue;
            }
            BeanDefinition bd = configurableListableBeanFactory.getBeanDefinition(curName);
            try {
                // The visitor rewrites the string values of this definition in place. Indexing
                // runs after it, on the same definition.
                visitor.visitBeanDefinition(bd);

                placeholderProperty.add(configurableListableBeanFactory, curName);
            } catch (Exception ex) {
                // Any failure in resolving or indexing stops the scan. It is rethrown with the
                // bean's resource description so Spring reports which definition failed.
                throw new BeanDefinitionStoreException(bd.getResourceDescription(), curName, ex.getMessage(), ex);
            }
        }
        configurableListableBeanFactory.resolveAliases(valueResolver);
        // Registering the resolver lets Spring apply it to embedded values, such as @Value
        // annotation text, when beans are created later.
        configurableListableBeanFactory.addEmbeddedValueResolver(valueResolver);
    }


}
