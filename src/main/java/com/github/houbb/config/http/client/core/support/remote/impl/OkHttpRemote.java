/*
 * Posts a config query as JSON to a given URL with OkHttp and parses the JSON reply into a
 * ConfigHttpResp. Before sending, it stamps the request with a fresh random trace id and the local
 * IP, which changes the caller's object. One OkHttpClient is built per instance and reused for
 * every call, and I/O failures are logged and rethrown unchecked.
 */
package com.github.houbb.config.http.client.core.support.remote.impl;

import com.alibaba.fastjson.JSON;
import com.github.houbb.config.http.client.common.req.ConfigHttpReq;
import com.github.houbb.config.http.client.common.resp.ConfigHttpResp;
import com.github.houbb.config.http.client.core.exception.ConfigHttpClientException;
import com.github.houbb.config.http.client.core.support.remote.IHttpRemote;
import com.github.houbb.heaven.util.net.NetUtil;
import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

import java.io.IOException;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 远程调用
 *
 * 使用 okhttp 客户端。
 */
public class OkHttpRemote implements IHttpRemote {

    private static final Log log = LogFactory.getLog(OkHttpRemote.class);

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built once in the constructor and shared by all calls from this instance, so its connections
     * can be reused.
     */
    private final OkHttpClient httpClient;

    public OkHttpRemote() {
        this.httpClient = new OkHttpClient();
    }

    @Override
    public ConfigHttpResp queryConfig(String remoteUrl, ConfigHttpReq httpReq) {
        try {
            String traceId = UUID.randomUUID().toString();
            String ip = NetUtil.getLocalIp();

            // These overwrite any trace id or IP already set on the caller's request object.
            httpReq.setTraceId(traceId);
            httpReq.setIp(ip);

            String reqJson = JSON.toJSONString(httpReq);

            RequestBody body = RequestBody.create(JSON_TYPE, reqJson);

            Request request = new Request.Builder()
                    .url(remoteUrl)
                    .post(body)
                    .build();

            Response response = httpClient.newCall(request).execute();

            String respJson = response.body().string();
            return JSON.parseObject(respJson, ConfigHttpResp.class);
        } catch (IOException e) {
            log.error("远程调用异常", e);
            throw new ConfigHttpClientException(e);
        }
    }

}
