/*
 * Runs ConfigHttpFactory init against a console served over HTTP from a temporary properties file.
 * A remote start must load every key, and polling must pick up a file edit and tell listeners.
 * Local mode must yield only caller defaults. An empty app name or an unreachable console must
 * make init throw. configFile is public so EnableConfigHttpTest can reuse it.
 */
package com.github.houbb.config.http.client.core;

import com.github.houbb.config.http.client.core.constant.enums.RunMode;
import com.github.houbb.config.http.client.core.core.ConfigHttpFactory;
import com.github.houbb.config.http.client.core.exception.ConfigHttpClientException;
import com.github.houbb.config.http.client.core.support.listener.increment.IIncrementListener;
import com.github.houbb.config.http.console.ConfigConsoleServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Assert;
import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigHttpFactoryTest {

    public static File configFile(String content) throws Exception {
        File file = File.createTempFile("console", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static void waitFor(String key, String value) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 s, and returns quietly on timeout, leaving the
        // caller's assertions to report the failure.
        for (int i = 0; i < 100 && !value.equals(ConfigHttpClient.getOrDefault(key, null)); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void remoteLoadsAllThenPollsChanges() throws Exception {
        File file = configFile("core.a=1\ncore.b=x\n");
        HttpServer console = ConfigConsoleServer.start(0, file);
        final List<String> heard = new CopyOnWriteArrayList<>();
        try {
            // Anonymous subclass with an instance initializer, so the listener is in the inherited
            // listeners collection before init starts polling.
            ConfigHttpFactory factory = new ConfigHttpFactory() {
                {
                    listeners.add(new IIncrementListener() {
                        @Override
                        public void listen(String key, String value) {
                            // the store is written before listeners hear of it
                            heard.add(key + "=" + value + "/" + ConfigHttpClient.getOrDefault(key, null));
                        }
                    });
                }
            };
            // A 1 s poll interval keeps the waits short; the console was started on port 0, so its
            // actual port is read back from getAddress.
            factory.appName("core").incIntervalSeconds(1)
                    .adminAddress("http://127.0.0.1:" + console.getAddress().getPort())
                    .init();
            Assert.assertEquals("1", ConfigHttpClient.getOrDefault("core.a", null));
            Assert.assertEquals("x", ConfigHttpClient.getPropertyBs().asProperties().getProperty("core.b"));

            // Only core.a changes, so the increment should carry that key alone.
            Files.write(file.toPath(), "core.a=2\ncore.b=x\n".getBytes(StandardCharsets.UTF_8));
            waitFor("core.a", "2");
            // Sleeps longer than one poll interval so any further poll runs; a repeated notice, or
            // one for the unchanged core.b, would then show in heard.
            Thread.sleep(1500);
            // The part after the slash shows the stored value was already 2 when the listener ran.
            Assert.assertEquals("[core.a=2/2]", heard.toString());
        } finally {
            console.stop(0);
        }
    }

    @Test
    public void localModeGivesDefaults() {
        new ConfigHttpFactory().appName("local").runMode(RunMode.LOCAL).init();
        Assert.assertEquals("fallback", ConfigHttpClient.getOrDefault("local.key", "fallback"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyAppNameFails() {
        new ConfigHttpFactory().appName("").adminAddress("http://127.0.0.1:1").init();
    }

    @Test(expected = ConfigHttpClientException.class)
    public void unreachableConsoleFailsInit() throws Exception {
        int port;
        // Binds a free port and closes it at once, so nothing listens there when init connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        new ConfigHttpFactory().appName("down").adminAddress("http://127.0.0.1:" + port).init();
    }

}
