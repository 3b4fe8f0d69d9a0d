package com.github.houbb.config.socket.server;

import com.github.houbb.config.socket.client.bs.ConfigSocketClientBs;
import com.github.houbb.config.socket.client.proxy.IConfigServerProxy;
import com.github.houbb.config.socket.common.exception.RespCode;
import com.github.houbb.config.socket.common.req.ConfigClientDumpReq;
import com.github.houbb.config.socket.common.req.ConfigNotifyBatchReq;
import com.github.houbb.config.socket.common.req.ConfigNotifyReq;
import com.github.houbb.config.socket.common.resp.ConfigClientDumpResp;
import com.github.houbb.config.socket.common.service.ConfigSocketClientService;
import com.github.houbb.config.socket.server.bs.ConfigSocketServerBs;

import org.junit.Assert;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConfigSocketServerTest {

    private static ConfigClientDumpReq dumpReq(String machineIp) {
        ConfigClientDumpReq req = new ConfigClientDumpReq();
        req.setAppName("demo");
        req.setEnvName("test");
        req.setMachineIp(machineIp);
        return req;
    }

    @Test(timeout = 30000)
    public void registerNotifyQueryAndDumpEndToEnd() throws Exception {
        int port;
        // Takes a free port and closes it so the server can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // proxy returns only after the bind, so the client can connect right away.
        ConfigSocketClientService service = ConfigSocketServerBs.newInstance().port(port).proxy();
        IConfigServerProxy proxy = ConfigSocketClientBs.newInstance()
                .machineIp("127.0.0.1")
                .serverAddress("127.0.0.1:" + port)
                .timeoutMills(5000)
                .proxy();
        // Registration must succeed first, since pushes reach only registered channels.
        Assert.assertEquals(RespCode.SUCCESS.getCode(), proxy.register().getRespCode());

        ConfigNotifyReq notifyReq = new ConfigNotifyReq();
        notifyReq.setAppName("demo");
        notifyReq.setEnvName("test");
        notifyReq.setPublishedMachineIpList(Collections.singletonList("127.0.0.1"));
        notifyReq.setConfigKey("version");
        notifyReq.setConfigValue("1.2.0");
        // Pushes are not awaited; the dump below relies on them reaching the client before the
        // dump request, which travels on the same connection.
        service.configNotify(notifyReq);

        ConfigNotifyBatchReq batchReq = new ConfigNotifyBatchReq();
        batchReq.setAppName("demo");
        batchReq.setEnvName("test");
        batchReq.setPublishedMachineIpList(Collections.singletonList("127.0.0.1"));
        Map<String, String> batch = new HashMap<>();
        batch.put("a", "1");
        batch.put("b", "2");
        batchReq.setConfigMap(batch);
        service.configNotifyBatch(batchReq);

        // Expected holds the union: a and b from the batch plus version from the single notify.
        Map<String, String> expected = new HashMap<>(batch);
        expected.put("version", "1.2.0");
        ConfigClientDumpResp dumpResp = service.configDump(dumpReq("127.0.0.1"));
        Assert.assertEquals(expected, dumpResp.getConfigMap());
        // The query reads the server's store, so it must match what the client itself received.
        Assert.assertEquals(expected, proxy.queryPublishedConfig().getConfigMap());

        ConfigClientDumpResp unknown = service.configDump(dumpReq("127.0.0.2"));
        Assert.assertEquals(RespCode.FAIL.getCode(), unknown.getRespCode());
        // The failure response never sets configMap.
        Assert.assertNull(unknown.getConfigMap());
    }

}
