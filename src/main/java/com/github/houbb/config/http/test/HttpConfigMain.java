/*
 * Demo that starts a Spring context with HTTP config pulling enabled for app "demo" and prints one
 * injected value every three seconds.
 */
package com.github.houbb.config.http.test;

import com.github.houbb.config.http.client.spring.annotation.EnableConfigHttp;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Spring 应用示例：使用默认地址 http://127.0.0.1:8080 的管理控制台。
 */
@Configuration
@EnableConfigHttp(appName = "demo")
public class HttpConfigMain {

    public static class DemoBean {

        /**
         * Falls back to the text after the colon, "no message", when demo.message cannot be
         * resolved.
         */
        @Value("${demo.message:no message}")
        private String message;

    }

    @Bean
    public DemoBean demoBean() {
        return new DemoBean();
    }

    public static void main(String[] args) throws InterruptedException {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(HttpConfigMain.class);
        DemoBean demoBean = context.getBean(DemoBean.class);
        // Loops until the process is stopped; the field is read on each pass, so any later change
        // to it shows on the next print.
        while (true) {
            System.out.println("demo.message = " + demoBean.message);
            TimeUnit.SECONDS.sleep(3);
        }
    }

}
