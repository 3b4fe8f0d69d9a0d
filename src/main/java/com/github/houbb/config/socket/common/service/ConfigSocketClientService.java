package com.github.houbb.config.socket.common.service;

import com.github.houbb.config.socket.common.req.ConfigClientDumpReq;
import com.github.houbb.config.socket.common.req.ConfigNotifyBatchReq;
import com.github.houbb.config.socket.common.req.ConfigNotifyReq;
import com.github.houbb.config.socket.common.resp.ConfigClientDumpResp;

/**
 * 服务端调用客户端的服务
 */
public interface ConfigSocketClientService {

    /**
     * 发布配置，并通知发布范围内已注册的客户端
     * @param req 请求
     */
    void configNotify(final ConfigNotifyReq req);

    /**
     * 批量发布配置，并通知发布范围内已注册的客户端
     * @param req 请求
     */
    void configNotifyBatch(final ConfigNotifyBatchReq req);

    /**
     * 导出客户端的配置
     * @param req 请求
     * @return 客户端的配置；没有该客户端或等待超时时为失败结果
     */
    ConfigClientDumpResp configDump(final ConfigClientDumpReq req);

}
