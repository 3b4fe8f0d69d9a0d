/*
 * Holds URL path constants for the outward full and incremental config query endpoints.
 */
package com.github.houbb.config.http.client.common.constant;

/**
 * http 对外接口路径定义
 */
public final class ConfigHttpControllerConst {

    public static final String QUERY_ALL = "/out/config/queryAll";

    public static final String QUERY_INCREMENT = "/out/config/queryIncrement";

}
