package com.github.houbb.config.http.client.core.constant.enums;

/**
 * 运行模式
 */
public enum RunMode {

    /**
     * 远程模式：从管理控制台拉取配置
     */
    REMOTE,

    /**
     * 本地模式：不连接控制台，使用默认值
     */
    LOCAL

}
