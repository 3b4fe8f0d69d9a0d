/*
 * Request base that adds the calling client's app name, environment and machine ip to the
 * CommonReq fields; ConfigServerProxy fills all three on each request it sends, and the notify,
 * dump and query requests inherit them.
 */
package com.github.houbb.config.socket.common.dto;

import com.github.houbb.config.socket.common.req.CommonReq;

/**
 * 客户端信息
 */
public class ClientInfoDto extends CommonReq {

    /**
     * 应用名称
     */
    private String appName;

    /**
     * 环境名称
     */
    private String envName;

    /**
     * 机器 ip
     */
    private String machineIp;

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

    public String getMachineIp() {
        return machineIp;
    }

    public void setMachineIp(String machineIp) {
        this.machineIp = machineIp;
    }

}
