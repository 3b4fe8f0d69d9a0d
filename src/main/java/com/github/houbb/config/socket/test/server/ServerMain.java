/*
 * Starts a config socket server with default settings and then loops forever. Each pass pushes a
 * change of key "version" to "1.2.0" for app "demo", env "test", machine 127.0.0.1. It then
 * requests that client's config dump and prints it as JSON.
 */
package com.github.houbb.config.socket.test.server;

import com.alibaba.fastjson.JSON;
import com.github.houbb.config.socket.common.req.ConfigClientDumpReq;
import com.github.houbb.config.socket.common.req.ConfigNotifyReq;
import com.github.houbb.config.socket.common.resp.ConfigClientDumpResp;
import com.github.houbb.config.socket.common.service.ConfigSocketClientService;
import com.github.houbb.config.socket.server.bs.ConfigSocketServerBs;
import com.github.houbb.heaven.util.util.TimeUtil;

import java.util.Arrays;

public class ServerMain {

    public static void main(String[] args) {
        ConfigSocketClientService clientService = ConfigSocketServerBs.newInstance()
                .proxy();

        // Together with the sleep at the top of the loop, the first notify is sent about 40
        // seconds after startup.
        TimeUtil.sleep(20 * 1000);

        //构建通知请求
        ConfigNotifyReq configReq = new ConfigNotifyReq();
        configReq.setAppName("demo");
        configReq.setEnvName("test");
        configReq.setMachineIp("127.0.0.1");
        configReq.setPublishedMachineIpList(Arrays.asList("127.0.0.1"));

        configReq.setConfigKey("version");
        configReq.setConfigValue("1.2.0");


        // The loop never exits, so the process runs until it is killed.
        while (true) {
            //服务端等待
            TimeUtil.sleep(20 * 1000);
            //通知客户端配置变更
            clientService.configNotify(configReq);

            //拉取客户端配置
            ConfigClientDumpReq dumpReq = new ConfigClientDumpReq();
            dumpReq.setAppName("demo");
            dumpReq.setEnvName("test");
            dumpReq.setMachineIp("127.0.0.1");
            ConfigClientDumpResp dumpResp =  clientService.configDump(dumpReq);
            System.out.println("------------- DUMP RESP: " + JSON.toJSONString(dumpResp));

        }
    }

}
