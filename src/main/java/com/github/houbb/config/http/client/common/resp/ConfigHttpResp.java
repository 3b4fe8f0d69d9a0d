/*
 * Reply to a config pull: a code that ConfigHttpFactory compares with RespConst.CODE_SUCCESS, a
 * message, the key/value pairs to apply, and a version the factory keeps for its next request.
 */
package com.github.houbb.config.http.client.common.resp;

import java.util.Map;

/**
 * 配置查询响应
 */
public class ConfigHttpResp {

    /**
     * 响应编码，见 RespConst
     */
    private String respCode;

    /**
     * 响应信息
     */
    private String respMessage;

    /**
     * 配置键值
     */
    private Map<String, String> configMap;

    /**
     * 本次响应的版本，下次增量查询时带上
     */
    private String version;

    public String getRespCode() {
        return respCode;
    }

    /**
     * Any code other than RespConst.CODE_SUCCESS makes ConfigHttpFactory.query throw, with the
     * code and the message joined by a space.
     */
    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespMessage() {
        return respMessage;
    }

    public void setRespMessage(String respMessage) {
        this.respMessage = respMessage;
    }

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
