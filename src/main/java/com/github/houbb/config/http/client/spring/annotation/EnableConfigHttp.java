package com.github.houbb.config.http.client.spring.annotation;

import com.github.houbb.config.http.client.core.constant.enums.RunMode;
import com.github.houbb.config.http.client.spring.config.EnableConfigHttpConfig;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * 启用 config http 配置
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import({EnableConfigHttpConfig.class})
@Configuration
public @interface EnableConfigHttp {

    /**
     * 应用名称
     * （1）不可为空
     * @return 应用名称
     */
    String appName();

    /**
     * 环境标识
     * （1）可以为空，使用默认值：test
     * @return 环境标识
     */
    String envName() default "test";

    /**
     * 运行模式
     * （1）可以为空，使用默认值：{@link RunMode#REMOTE}
     *
     * 远程模式+本地模式
     * @return 运行模式
     */
    RunMode runMode() default RunMode.REMOTE;

    /**
     * 管理控制台地址
     * （1）远程模式必填，可以为空，使用默认值：http://127.0.0.1:8080
     *
     * @return 管理地址
     */
    String address() default "http://127.0.0.1:8080";

    /**
     * 增量刷新间隔秒数
     * @return 间隔秒数
     */
    int incIntervalSeconds() default 5;

}
