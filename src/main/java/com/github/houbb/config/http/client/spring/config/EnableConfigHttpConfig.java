/*
 * Turns the attributes of @EnableConfigHttp on the importing class into a ConfigHttpSpringFactory
 * bean. Spring calls setImportMetadata through ImportAware before running the bean method, which
 * then reads the stored attributes. Spring also calls the factory's init method once the bean is
 * built.
 */
package com.github.houbb.config.http.client.spring.config;

import com.github.houbb.config.http.client.core.constant.enums.RunMode;
import com.github.houbb.config.http.client.spring.annotation.EnableConfigHttp;
import com.github.houbb.config.http.client.spring.core.ConfigHttpSpringFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportAware;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.lang.Nullable;

/**
 * The attributes field is static, so all instances share it, and a later import overwrites earlier
 * values.
 */
@Configuration
public class EnableConfigHttpConfig implements ImportAware {

    /**
     * 配置属性实体
     */
    @Nullable
    protected static AnnotationAttributes enableConfigHttp;

    /**
     * 配置工厂
     * @return 配置工厂
     */
    @Bean(initMethod = "init")
    public ConfigHttpSpringFactory configHttpSpringFactory() {
        final String appName = enableConfigHttp.getString("appName");
        final String envName = enableConfigHttp.getString("envName");
        // The attributes are read with class values kept as objects, so runMode arrives as the
        // RunMode enum value itself.
        final RunMode runMode = (RunMode) enableConfigHttp.get("runMode");
        final Integer incIntervalSeconds = enableConfigHttp.getNumber("incIntervalSeconds");
        final String address = enableConfigHttp.getString("address");

        final ConfigHttpSpringFactory factory = new ConfigHttpSpringFactory();
        // The chained setters copy each attribute across, with address stored as the admin
        // address.
        factory.appName(appName)
                .envName(envName)
                .runMode(runMode)
                .incIntervalSeconds(incIntervalSeconds)
                .adminAddress(address);

        // Spring then calls init on this returned factory.
        return factory;
    }

    /**
     * 设置导入信息
     * @param importMetadata 元信息
     */
    @Override
    public void setImportMetadata(AnnotationMetadata importMetadata) {
        // fromMap gives null when the importing class has no @EnableConfigHttp, which fails
        // startup here rather than later with a null pointer in configHttpSpringFactory.
        enableConfigHttp = AnnotationAttributes.fromMap(importMetadata.getAnnotationAttributes(EnableConfigHttp.class.getName(), false));
        if (enableConfigHttp == null) {
            throw new IllegalArgumentException("@EnableConfigHttp is not present on importing class " + importMetadata.getClassName());
        }
    }

}
