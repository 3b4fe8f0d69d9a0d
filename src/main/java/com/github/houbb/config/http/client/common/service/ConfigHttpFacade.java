package com.github.houbb.config.http.client.common.service;

import com.github.houbb.config.http.client.common.req.ConfigHttpReq;
import com.github.houbb.config.http.client.common.resp.ConfigHttpResp;

/**
 * 外部接口
 */
public interface ConfigHttpFacade {

    /**
     * 查询全部数据
     * @param req 请求
     * @return 结果
     */
    ConfigHttpResp queryAll(ConfigHttpReq req);

    /**
     * 查询增量数据
     * @param req 请求
     * @return 结果
     */
    ConfigHttpResp queryIncrement(ConfigHttpReq req);

}
