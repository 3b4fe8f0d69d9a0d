/*
 * Holds the server's in-memory state and drives traffic in both directions. Registrations arrive
 * through ConfigServerHandler and are kept per channel. configNotify and configNotifyBatch first
 * merge values into the published store for the request's app and environment, then push the
 * request to each registered client whose machine ip is in the target list. configDump sends the
 * request to one client matching app, environment and machine ip, and blocks on the InvokeService
 * until the reply comes or 10 seconds pass. queryPublishedConfig answers clients from the same
 * store.
 */
package com.github.houbb.config.socket.server.service;

import com.alibaba.fastjson.JSON;
import com.github.houbb.config.socket.common.dto.ClientInfoDto;
import com.github.houbb.config.socket.common.exception.RespCode;
import com.github.houbb.config.socket.common.req.ConfigClientDumpReq;
import com.github.houbb.config.socket.common.req.ConfigNotifyBatchReq;
import com.github.houbb.config.socket.common.req.ConfigNotifyReq;
import com.github.houbb.config.socket.common.resp.ClientRegisterResp;
import com.github.houbb.config.socket.common.resp.CommonResp;
import com.github.houbb.config.socket.common.resp.ConfigClientDumpResp;
import com.github.houbb.config.socket.common.resp.QueryPublishedConfigResp;
import com.github.houbb.config.socket.common.rpc.RpcMessageDto;
import com.github.houbb.config.socket.common.service.ConfigSocketClientService;
import com.github.houbb.config.socket.common.support.invoke.InvokeService;
import com.github.houbb.config.socket.common.support.invoke.impl.DefaultInvokeService;
import com.github.houbb.config.socket.common.util.ChannelUtil;
import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务端：在内存中保存客户端注册信息和已发布的配置，并推送给客户端。
 */
public class DefaultConfigSocketClientService implements ConfigSocketClientService {

    private static final Log log = LogFactory.getLog(DefaultConfigSocketClientService.class);

    /**
     * 等待客户端响应的超时时间
     */
    private static final long TIMEOUT_MILLS = 10 * 1000L;

    /**
     * 已注册的客户端
     */
    private final Map<Channel, ClientInfoDto> clientMap = new ConcurrentHashMap<>();

    /**
     * appName:envName 到已发布的配置
     */
    private final Map<String, Map<String, String>> publishedMap = new ConcurrentHashMap<>();

    /**
     * Exposed through invokeService() so ConfigServerHandler can feed client replies into the same
     * instance configDump waits on.
     */
    private final InvokeService invokeService = new DefaultInvokeService();

    public InvokeService invokeService() {
        return invokeService;
    }

    public ClientRegisterResp register(ClientInfoDto client, Channel channel) {
        // Keyed by channel, so registering again on the same connection replaces the earlier info.
        clientMap.put(channel, client);
        log.info("[Server] 客户端注册 {}", JSON.toJSON(client));
        return success(new ClientRegisterResp());
    }

    public void unRegister(Channel channel) {
        clientMap.remove(channel);
    }

    public QueryPublishedConfigResp queryPublishedConfig(ClientInfoDto client) {
        QueryPublishedConfigResp resp = success(new QueryPublishedConfigResp());
        // Copied so the response is a snapshot rather than the live store that later publishes
        // keep changing; an app and environment never published yet get an empty map, not null.
        resp.setConfigMap(new HashMap<>(published(client)));
        return resp;
    }

    @Override
    public void configNotify(ConfigNotifyReq req) {
        // The store is updated before the push, so a client that queries right after being
        // notified already sees the value; a null key or value makes ConcurrentHashMap throw
        // before any client is notified.
        published(req).put(req.getConfigKey(), req.getConfigValue());
        notifyClients(req, req.getPublishedMachineIpList(), "ConfigSocketClientService_configNotify");
    }

    @Override
    public void configNotifyBatch(ConfigNotifyBatchReq req) {
        published(req).putAll(req.getConfigMap());
        notifyClients(req, req.getPublishedMachineIpList(), "ConfigSocketClientService_configNotifyBatch");
    }

    @Override
    public ConfigClientDumpResp configDump(ConfigClientDumpReq req) {
        // prepare rewrites traceId and methodType on the caller's req itself, and that same object
        // is what gets written to the client.
        prepare(req, "ConfigSocketClientService_configDump");
        // A null list means the client must match req's own machine ip; when several channels
        // match, only the first in the map's iteration order is asked.
        List<Channel> channels = channels(req, null);
        if (channels.isEmpty()) {
            return fail(RespCode.FAIL, "客户端未注册");
        }
        // Registered before the write so a fast reply is not dropped by addResponse as unknown.
        invokeService.addRequest(req.getTraceId(), TIMEOUT_MILLS);
        ChannelUtil.write(channels.get(0), req, req, true);

        RpcMessageDto messageDto = invokeService.getResponse(req.getTraceId());
        // Only the timeout code is checked here; any other reply is parsed as the client's dump
        // body, with whatever code the client set.
        if (RespCode.TIMEOUT.getCode().equals(messageDto.getRespCode())) {
            return fail(RespCode.TIMEOUT, RespCode.TIMEOUT.getMsg());
        }
        return JSON.parseObject(messageDto.getJson(), ConfigClientDumpResp.class);
    }

    private void notifyClients(ClientInfoDto req, List<String> machineIpList, String methodType) {
        prepare(req, methodType);
        // Clients outside the ip list, or none at all, give no error. The push registers no
        // request, so any reply the client sends later is ignored by addResponse.
        for (Channel channel : channels(req, machineIpList)) {
            ChannelUtil.write(channel, req, req, true);
        }
    }

    /**
     * 设置方法类型和新的 traceId
     */
    private static void prepare(ClientInfoDto req, String methodType) {
        req.setMethodType(methodType);
        // A fresh 32-hex-character id for each call, which becomes the key for matching the reply.
        req.setTraceId(UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * @param machineIpList 机器 ip 列表，为 null 时按 target 的机器 ip
     * @return 同应用、同环境、机器 ip 相符的客户端 channel
     */
    private List<Channel> channels(ClientInfoDto target, List<String> machineIpList) {
        List<Channel> channels = new ArrayList<>();
        for (Map.Entry<Channel, ClientInfoDto> entry : clientMap.entrySet()) {
            ClientInfoDto client = entry.getValue();
            if (client.getAppName().equals(target.getAppName()) && client.getEnvName().equals(target.getEnvName())
                    && (machineIpList == null ? client.getMachineIp().equals(target.getMachineIp())
                    : machineIpList.contains(client.getMachineIp()))) {
                channels.add(entry.getKey());
            }
        }
        return channels;
    }

    private Map<String, String> published(ClientInfoDto client) {
        // e.g. app demo in env test gives key demo:test.
        String key = client.getAppName() + ":" + client.getEnvName();
        // putIfAbsent followed by get leaves one map per key even if two calls race; when the key
        // exists, the new map is simply discarded.
        publishedMap.putIfAbsent(key, new ConcurrentHashMap<String, String>());
        return publishedMap.get(key);
    }

    private static <R extends CommonResp> R success(R resp) {
        resp.setRespCode(RespCode.SUCCESS.getCode());
        resp.setRespMessage(RespCode.SUCCESS.getMsg());
        return resp;
    }

    /**
     * Only configDump uses it, hence the fixed return type; configMap stays null, as
     * ConfigSocketServerTest checks.
     */
    private static ConfigClientDumpResp fail(RespCode respCode, String message) {
        ConfigClientDumpResp resp = new ConfigClientDumpResp();
        resp.setRespCode(respCode.getCode());
        resp.setRespMessage(message);
        return resp;
    }

}
