package com.github.houbb.config.socket.client.support.listener;

import com.github.houbb.config.socket.common.req.ConfigClientDumpReq;
import com.github.houbb.config.socket.common.req.ConfigNotifyBatchReq;
import com.github.houbb.config.socket.common.req.ConfigNotifyReq;
import com.github.houbb.config.socket.common.resp.ConfigClientDumpResp;

/**
 * 服务端推送的监听器
 */
public interface ConfigNotifyListener {

    /**
     * 配置变更通知
     * @param req 请求
     */
    void configNotify(final ConfigNotifyReq req);

    /**
     * 批量配置变更通知
     * @param req 请求
     */
    void configNotifyBatch(final ConfigNotifyBatchReq req);

    /**
     * 导出客户端的配置
     * @param req 请求
     * @return 客户端的配置
     */
    ConfigClientDumpResp configClientDump(final ConfigClientDumpReq req);

}
