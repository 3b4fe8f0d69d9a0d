/*
 * Request body that ConfigHttpFactory.query builds for every full or incremental pull. The factory
 * sets the app name, environment and last seen version on it; the trace id and ip are left unset
 * on that path.
 */
package com.github.houbb.config.http.client.common.req;

/**
 * 配置查询请求
 */
public class ConfigHttpReq {

    /**
     * 请求标识
     */
    private String traceId;

    /**
     * 客户端 ip
     */
    private String ip;

    /**
     * 应用名称
     */
    private String appName;

    /**
     * 环境标识
     */
    private String envName;

    /**
     * 上一次响应的版本，增量查询据此返回变化的配置
     */
    private String version;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getEnvName() {
        return envName;
    }

    public void setEnvName(String envName) {
        this.envName = envName;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Null on the factory's first full pull, since its version field starts unset; afterwards it
     * holds what the previous successful reply returned, which may itself be null.
     */
    public void setVersion(String version) {
        this.version = version;
    }

}
