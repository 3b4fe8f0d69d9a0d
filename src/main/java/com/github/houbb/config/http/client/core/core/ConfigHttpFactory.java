/*
 * Pulls configuration over HTTP from an admin console into the shared ConfigHttpClient store.
 * Callers set options through the chained setters, then call init once: it checks appName, stops
 * there in LOCAL mode, otherwise checks adminAddress, copies a full pull into the store and
 * schedules incremental pulls on a new single-thread executor. Each pull goes through query, which
 * sends the last version and saves the returned one, so full and incremental pulls share that
 * version state. Incremental entries are written to the store before each listener is told of
 * them.
 */
package com.github.houbb.config.http.client.core.core;

import com.github.houbb.config.http.client.common.constant.ConfigHttpControllerConst;
import com.github.houbb.config.http.client.common.constant.RespConst;
import com.github.houbb.config.http.client.common.req.ConfigHttpReq;
import com.github.houbb.config.http.client.common.resp.ConfigHttpResp;
import com.github.houbb.config.http.client.core.ConfigHttpClient;
import com.github.houbb.config.http.client.core.constant.enums.RunMode;
import com.github.houbb.config.http.client.core.exception.ConfigHttpClientException;
import com.github.houbb.config.http.client.core.support.listener.increment.IIncrementListener;
import com.github.houbb.config.http.client.core.support.remote.IHttpRemote;
import com.github.houbb.config.http.client.core.support.remote.impl.OkHttpRemote;
import com.github.houbb.heaven.util.common.ArgUtil;
import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 配置工厂：初始化时拉取全部配置，之后定时拉取增量并通知监听器。
 */
public class ConfigHttpFactory {

    private static final Log log = LogFactory.getLog(ConfigHttpFactory.class);

    private String appName;

    /**
     * Sent with each request unless envName() replaces it.
     */
    private String envName = "test";

    private RunMode runMode = RunMode.REMOTE;

    /**
     * Used as both the first delay and the period of the incremental schedule; with 5, pulls run
     * about 5s, 10s and 15s after init. A value of zero or below makes scheduleAtFixedRate reject
     * the call in init with IllegalArgumentException, after the full pull is already stored.
     */
    private int incIntervalSeconds = 5;

    /**
     * query concatenates this with a path constant and adds no separator.
     */
    private String adminAddress;

    /**
     * 增量监听器，每次拉取时读取，所以 init 之后添加的也会生效
     */
    protected final List<IIncrementListener> listeners = new CopyOnWriteArrayList<>();

    private final IHttpRemote httpRemote = new OkHttpRemote();

    /**
     * 上一次响应的版本
     */
    private String version;

    public ConfigHttpFactory appName(String appName) {
        this.appName = appName;
        return this;
    }

    public ConfigHttpFactory envName(String envName) {
        this.envName = envName;
        return this;
    }

    public ConfigHttpFactory runMode(RunMode runMode) {
        this.runMode = runMode;
        return this;
    }

    public ConfigHttpFactory incIntervalSeconds(int incIntervalSeconds) {
        this.incIntervalSeconds = incIntervalSeconds;
        return this;
    }

    public ConfigHttpFactory adminAddress(String adminAddress) {
        this.adminAddress = adminAddress;
        return this;
    }

    /**
     * 初始化：远程模式拉取全部配置，失败时抛出 ConfigHttpClientException，然后开始增量轮询。
     */
    public void init() {
        // Checked before the mode test, so LOCAL mode still requires an app name.
        ArgUtil.notEmpty(appName, "appName");
        // LOCAL returns before any pull or schedule, so the store stays empty and getOrDefault
        // readers get their defaults.
        if (RunMode.LOCAL == runMode) {
            log.info("本地模式，不连接管理控制台。");
            return;
        }
        ArgUtil.notEmpty(adminAddress, "adminAddress");

        // The full pull runs on the caller's thread; a failing response code throws
        // ConfigHttpClientException out of init and nothing is scheduled.
        for (Map.Entry<String, String> entry : query(ConfigHttpControllerConst.QUERY_ALL).entrySet()) {
            ConfigHttpClient.getPropertyBs().put(entry.getKey(), entry.getValue());
        }

        // 异常在任务内处理，否则之后的轮询都会被取消
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    increment();
                } catch (Exception exception) {
                    log.error("增量拉取配置异常", exception);
                }
            }
        }, incIntervalSeconds, incIntervalSeconds, TimeUnit.SECONDS);
    }

    /**
     * 先写入 ConfigHttpClient，再通知监听器
     */
    private void increment() {
        // Each entry is stored, then passed to every listener in registration order; a listener
        // that throws ends the rest of this pull, and the scheduled task catches and logs the
        // error.
        for (Map.Entry<String, String> entry : query(ConfigHttpControllerConst.QUERY_INCREMENT).entrySet()) {
            ConfigHttpClient.getPropertyBs().put(entry.getKey(), entry.getValue());
            for (IIncrementListener listener : listeners) {
                listener.listen(entry.getKey(), entry.getValue());
            }
        }
    }

    private Map<String, String> query(String path) {
        // A fresh request per call carries the version from the previous successful reply, null
        // before the first one.
        ConfigHttpReq req = new ConfigHttpReq();
        req.setAppName(appName);
        req.setEnvName(envName);
        req.setVersion(version);

        ConfigHttpResp resp = httpRemote.queryConfig(adminAddress + path, req);
        // A failed reply throws before the version is updated, so the next pull sends the same
        // version again.
        if (!RespConst.CODE_SUCCESS.equals(resp.getRespCode())) {
            throw new ConfigHttpClientException(resp.getRespCode() + " " + resp.getRespMessage());
        }
        // Taken from every successful reply before the map is returned to the caller.
        version = resp.getVersion();
        return resp.getConfigMap();
    }

}
