package com.github.houbb.config.http.client.core.support.remote;

import com.github.houbb.config.http.client.common.req.ConfigHttpReq;
import com.github.houbb.config.http.client.common.resp.ConfigHttpResp;

/**
 * 远程接口
 *
 * 请求+响应
 */
public interface IHttpRemote {

    /**
     * 查询远程配置信息
     *
     * @param remoteUrl 远程地址
     * @param httpReq 配置信息
     * @return 响应
     */
    ConfigHttpResp queryConfig(final String remoteUrl,
                               ConfigHttpReq httpReq);

}
