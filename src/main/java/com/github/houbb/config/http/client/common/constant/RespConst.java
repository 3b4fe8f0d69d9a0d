/*
 * Defines shared response code and message pairs for success and failure results.
 */
package com.github.houbb.config.http.client.common.constant;

public final class RespConst {

    /**
     * Private constructor blocks instantiation.
     */
    private RespConst(){}

    public static final String CODE_SUCCESS = "0000";

    public static final String MSG_SUCCESS = "成功";

    public static final String CODE_FAIL = "9999";

    public static final String MSG_FAIL = "失败";

}
