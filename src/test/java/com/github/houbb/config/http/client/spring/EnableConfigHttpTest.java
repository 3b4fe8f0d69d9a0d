/*
 * Starts a console on port 18089 and a Spring context set up by EnableConfigHttp. It then checks
 * that @Value placeholders get the served value at startup, fall back to their default for absent
 * keys, and are rewritten in the bean after the file changes.
 */
package com.github.houbb.config.http.client.spring;

import com.github.houbb.config.http.client.core.ConfigHttpFactoryTest;
import com.github.houbb.config.http.client.spring.annotation.EnableConfigHttp;
import com.github.houbb.config.http.console.ConfigConsoleServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class EnableConfigHttpTest {

    /**
     * Fixed because the annotation's address must be a compile-time constant; if the port is
     * taken, start throws and the test fails.
     */
    private static final int PORT = 18089;

    @Configuration
    @EnableConfigHttp(appName = "spring", address = "http://127.0.0.1:" + PORT, incIntervalSeconds = 1)
    public static class AppConfig {

        @Bean
        public Holder holder() {
            return new Holder();
        }

    }

    public static class Holder {

        /**
         * The none default would show only if the console did not serve spring.message.
         */
        @Value("${spring.message:none}")
        private String message;

        /**
         * spring.missing is never in the file, so the default is expected.
         */
        @Value("${spring.missing:fallback}")
        private String missing;

    }

    @Test
    public void placeholdersFilledAtStartupAndOnChange() throws Exception {
        File file = ConfigHttpFactoryTest.configFile("spring.message=hello\n");
        HttpServer console = ConfigConsoleServer.start(PORT, file);
        // The context closes before the finally block stops the console.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(AppConfig.class)) {
            Holder holder = context.getBean(Holder.class);
            Assert.assertEquals("hello", holder.message);
            Assert.assertEquals("fallback", holder.missing);

            Files.write(file.toPath(), "spring.message=changed\n".getBytes(StandardCharsets.UTF_8));
            // Polls up to about 10 s for the change listener to rewrite the field; the assertion
            // after the loop reports a timeout.
            for (int i = 0; i < 100 && !"changed".equals(holder.message); i++) {
                Thread.sleep(100);
            }
            Assert.assertEquals("changed", holder.message);
        } finally {
            console.stop(0);
        }
    }

}
