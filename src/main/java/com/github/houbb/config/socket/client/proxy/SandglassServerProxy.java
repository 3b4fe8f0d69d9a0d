/*
 * Client-side proxy that sends each server facade operation through one shared client thread.
 * Every operation copies this client's app name, environment, IP and port onto the request, tags
 * it with a method type string, and logs it. It then passes the request to callServer with the
 * expected response class, logs the reply and returns it. The four identity setters must be called
 * before init. Init validates them, starts the client thread, then schedules a heartbeat every
 * five seconds that reuses the public heartbeat operation.
 */
package com.github.houbb.config.socket.client.proxy;

import com.alibaba.fastjson.JSON;
import com.github.houbb.config.socket.client.thread.SandglassClientThread;
import com.github.houbb.config.socket.common.dto.ClientInfoDto;
import com.github.houbb.config.socket.common.req.ClientHeartbeatReq;
import com.github.houbb.config.socket.common.req.ClientScheduleNextTakeTimeReq;
import com.github.houbb.config.socket.common.req.ClientSchedulePeekReq;
import com.github.houbb.config.socket.common.req.ClientSchedulePutReq;
import com.github.houbb.config.socket.common.req.ClientScheduleReq;
import com.github.houbb.config.socket.common.req.ClientScheduleTakeReq;
import com.github.houbb.config.socket.common.req.ClientTaskLogAddReq;
import com.github.houbb.config.socket.common.req.register.ClientRegisterReq;
import com.github.houbb.config.socket.common.req.register.ClientUnRegisterReq;
import com.github.houbb.config.socket.common.resp.ClientHeartbeatResp;
import com.github.houbb.config.socket.common.resp.ClientScheduleNextTakeTimeResp;
import com.github.houbb.config.socket.common.resp.ClientSchedulePeekResp;
import com.github.houbb.config.socket.common.resp.ClientSchedulePutResp;
import com.github.houbb.config.socket.common.resp.ClientScheduleResp;
import com.github.houbb.config.socket.common.resp.ClientScheduleTakeResp;
import com.github.houbb.config.socket.common.resp.ClientTaskLogAddResp;
import com.github.houbb.config.socket.common.resp.register.ClientRegisterResp;
import com.github.houbb.config.socket.common.resp.register.ClientUnRegisterResp;
import com.github.houbb.heaven.util.common.ArgUtil;
import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 服务端代理
 *
 */
public class SandglassServerProxy implements ISandglassServerProxy {

    private static final Log log = LogFactory.getLog(SandglassServerProxy.class);

    /**
     * 客户端线程
     */
    private final SandglassClientThread clientThread;

    /**
     * Created with each proxy instance and holds one thread. Fixed-rate runs of the heartbeat task
     * never overlap, so a slow beat delays the next one instead of running alongside it.
     */
    private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    /**
     * 应用信息
     */
    private String appName;

    /**
     * The setters write fields without any check. Their values are only validated when init runs,
     * so all four setters belong before init.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * 环境信息
     */
    private String envName;

    /**
     * 机器 IP
     */
    private String machineIp;

    /**
     * 机器 PORT
     */
    private int machinePort;

    public void setEnvName(String envName) {
        this.envName = envName;
    }

    public void setMachineIp(String machineIp) {
        this.machineIp = machineIp;
    }

    public void setMachinePort(int machinePort) {
        this.machinePort = machinePort;
    }

    /**
     * The thread is only stored here. It is not started until init, so a constructed proxy sends
     * nothing on its own.
     */
    public SandglassServerProxy(SandglassClientThread clientThread) {
        this.clientThread = clientThread;
    }

    /**
     * 初始化
     */
    public void init() {
        // Validation runs before anything starts. If a field is rejected, neither the client
        // thread nor the heartbeat schedule has been started yet.
        paramCheck();

        // 启动客户端线程
        clientThread.start();

        // 启动心跳线程
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // First beat fires 5 seconds after init, then every 5 seconds. A failed beat is
                // logged, so it does not cancel the later beats of this fixed-rate task.
                try {
                    // The no-argument overload builds an empty request, and the public overload
                    // fills in the identity and method type.
                    heartbeat();
                } catch (Exception exception) {
                    log.error("[heartbeat] 心跳发送失败", exception);
                }
            }
        }, 5L, 5L, TimeUnit.SECONDS);
    }

    /**
     * appName, envName and machineIp must be non-empty, and machinePort must be above zero. The
     * int port is widened and compared with 0L, so 8080 passes while 0 or -1 is rejected.
     */
    private void paramCheck() {
        ArgUtil.notEmpty(appName, "appName");
        ArgUtil.notEmpty(envName, "envName");
        ArgUtil.notEmpty(machineIp, "machineIp");
        ArgUtil.gt("machinePort", machinePort, 0L);
    }

    /**
     * Used only by the scheduled task, and the server's heartbeat response is discarded.
     */
    private void heartbeat() {
        ClientHeartbeatReq req = new ClientHeartbeatReq();
        heartbeat(req);
    }

    /**
     * Overwrites any identity values the caller already put on the request. Every request type
     * passed here must therefore extend ClientInfoDto.
     */
    private void fillClientInfo(ClientInfoDto req) {
        req.setAppName(appName);
        req.setEnvName(envName);
        req.setMachineIp(machineIp);
        req.setMachinePort(machinePort);
    }

    @Override
    public ClientRegisterResp register(ClientRegisterReq req) {
        fillClientInfo(req);
        // The method type string names which facade operation the request carries. Each public
        // method sets its own fixed string.
        req.setMethodType("SandglassServerFacade#register");

        // JSON.toJSON is evaluated before log.debug is called, so the conversion happens even when
        // debug logging is off.
        log.debug("[register] 往服务端发送 {}", JSON.toJSON(req));
        // callServer receives the response class so the reply can be turned into
        // ClientRegisterResp. Every operation below follows this same send-and-convert step with
        // its own class.
        ClientRegisterResp resp = clientThread.callServer(req, ClientRegisterResp.class);
        log.debug("[register] 服务端响应 {}", JSON.toJSON(resp));
        return resp;
    }

    @Override
    public ClientUnRegisterResp unRegister(ClientUnRegisterReq req) {
        fillClientInfo(req);
        req.setMethodType("SandglassServerFacade#unRegister");

        log.debug("[unRegister] 往服务端发送 {}", JSON.toJSON(req));
        ClientUnRegisterResp resp = clientThread.callServer(req, ClientUnRegisterResp.class);
        log.debug("[unRegister] 服务端响应 {}", JSON.toJSON(resp));
        return resp;
    }

    /**
     * Runs on the scheduler thread every five seconds and can also be called directly. Both paths
     * share the same clientThread and identity fields.
     */
    @Override
    public ClientHeartbeatResp heartbeat(ClientHeartbeatReq req) {
        fillClientInfo(req);
        req.setMethodType("SandglassServerFacade#heartbeat");

        log.debug("[heartbeat] 往服务端发送心跳包 {}", JSON.toJSON(req));
        ClientHeartbeatResp resp = clientThread.callServer(req, ClientHeartbeatResp.class);
        log.debug("[heartbeat] 服务端心跳包响应 {}", JSON.toJSON(resp));
        return resp;
    }

    @Override
    public ClientTaskLogAddResp taskLogAdd(ClientTaskLogAddReq req) {
        // Task log entries are stamped with this client's identity before sending, like every
        // other request.
        fillClientInfo(req);
        req.setMethodType("SandglassServerFacade#taskLogAdd");

        log.debug("[taskLogAdd] 往服务端发送任务日志信息 {}", JSON.toJSON(req));
        ClientTaskLogAddResp resp = clientThread.callServer(req, ClientTaskLogAddResp.class);
        log.debug("[taskLogAdd] 服务端响应 {}", JSON.toJSON(resp));
        return resp;
    }

    @Override
    public ClientSchedulePutResp schedulePut(ClientSchedulePutReq req) {
        fillClientInfo(req);
        // Adds a schedule entry on the server using the request's own payload plus the stamped
        // identity.
        req.setMethodType("SandglassServerFacade#schedulePut");

        log.debug("[schedulePut] 往服务端发送调度添加信息 {}", JSON.toJSON(req));
        ClientSchedulePutResp resp = clientThread.callServer(req, ClientSchedulePutResp.class);
        log.debug("[schedulePut] 服务端响应 {}", JSON.toJSON(resp));
        return resp;
    }

    @Override
    public ClientScheduleTakeResp scheduleTake(ClientScheduleTakeReq req) {
        fillClientInfo(req);
        // Takes a schedule entry from the server, and the result is whatever callServer converts
        // into ClientScheduleTakeResp.
        req.setMethodType("SandglassServerFacade#scheduleTake");

        log.debug("[scheduleTake] 往服务端发送调度获取信息 {}", JSON.toJSON(req));
        ClientScheduleTakeResp resp = clientThread.callServer(req, ClientScheduleTakeResp.class);
        log.debug("[scheduleTake] 服务端响应 {}", JSON.toJSON(resp));
        return resp;
    }

    @Override
    public ClientSchedulePeekResp schedulePeek(ClientSchedulePeekReq req) {
        fillClientInfo(req);
        // Peek request, tagged with its own method type.
        req.setMethodType("SandglassServerFacade#schedulePeek");

        log.debug("[schedulePeek] 往服务端发送调度 PEEK 信息 {}", JSON.toJSON(req));
        ClientSchedulePeekResp resp = clientThread.callServer(req, ClientSchedulePeekResp.class);
        log.debug("[schedulePeek] 服务端响应 {}", JSON.toJSON(resp));
        return resp;
    }

    @Override
    public ClientScheduleNextTakeTimeResp scheduleNextTakeTime(ClientScheduleNextTakeTimeReq req) {
        fillClientInfo(req);
        // The method type sent is SandglassServerFacade#nextTakeTime rather than a string built
        // from this method's name. Editing this literal changes what the server receives.
        req.setMethodType("SandglassServerFacade#nextTakeTime");

        log.debug("[scheduleNextTakeTime] 往服务端发送获取下次调度时间请求 {}", JSON.toJSON(req));
        ClientScheduleNextTakeTimeResp resp = clientThread.callServer(req, ClientScheduleNextTakeTimeResp.class);
        log.debug("[scheduleNextTakeTime] 服务端响应 {}", JSON.toJSON(resp));
        return resp;
    }

    @Override
    public ClientScheduleResp schedule(ClientScheduleReq req) {
        fillClientInfo(req);
        // Generic schedule request, sent and converted the same way as the operations above.
        req.setMethodType("SandglassServerFacade#schedule");

        log.debug("[schedule] 往服务端发送获取请求 {}", JSON.toJSON(req));
        ClientScheduleResp resp = clientThread.callServer(req, ClientScheduleResp.class);
        log.debug("[schedule] 服务端响应 {}", JSON.toJSON(resp));
        return resp;
    }

}
