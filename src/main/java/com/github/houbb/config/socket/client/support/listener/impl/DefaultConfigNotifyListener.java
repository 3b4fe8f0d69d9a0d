/*
 * Handles server pushes on the client: single and batch change notices both go into modify, which
 * writes each pair into a local map and records the value each key had before. That change list
 * goes to one DefaultConfigModifyListener. Dump requests get a success code and a copy of the
 * current map.
 */
package com.github.houbb.config.socket.client.support.listener.impl;

import com.github.houbb.config.client.support.listener.ConfigModifyDto;
import com.github.houbb.config.client.support.listener.ConfigModifyListener;
import com.github.houbb.config.client.support.listener.DefaultConfigModifyListener;
import com.github.houbb.config.socket.client.support.listener.ConfigNotifyListener;
import com.github.houbb.config.socket.common.exception.RespCode;
import com.github.houbb.config.socket.common.req.ConfigClientDumpReq;
import com.github.houbb.config.socket.common.req.ConfigNotifyBatchReq;
import com.github.houbb.config.socket.common.req.ConfigNotifyReq;
import com.github.houbb.config.socket.common.resp.ConfigClientDumpResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 默认监听器：保存客户端的配置，变更交给 ConfigModifyListener。
 */
public class DefaultConfigNotifyListener implements ConfigNotifyListener {

    /**
     * Concurrent so dumps can read it while a push is being applied; writes go only through
     * modify.
     */
    private final Map<String, String> configMap = new ConcurrentHashMap<>();

    private final ConfigModifyListener modifyListener = new DefaultConfigModifyListener();

    @Override
    public void configNotify(ConfigNotifyReq req) {
        // A single change becomes a one-entry map so both notice types share one path; a null key
        // or value makes the concurrent map throw inside modify.
        modify(Collections.singletonMap(req.getConfigKey(), req.getConfigValue()));
    }

    @Override
    public void configNotifyBatch(ConfigNotifyBatchReq req) {
        modify(req.getConfigMap());
    }

    @Override
    public ConfigClientDumpResp configClientDump(ConfigClientDumpReq req) {
        ConfigClientDumpResp resp = new ConfigClientDumpResp();
        resp.setRespCode(RespCode.SUCCESS.getCode());
        resp.setRespMessage(RespCode.SUCCESS.getMsg());
        // A HashMap copy, so the reply is a snapshot that later pushes do not alter.
        resp.setConfigMap(new HashMap<>(configMap));
        return resp;
    }

    /**
     * Synchronized so two pushes cannot interleave their reads of old values and writes; with a=1
     * stored, a push of a=2 yields one change for a, from 1 to 2.
     */
    private synchronized void modify(Map<String, String> newConfigMap) {
        List<ConfigModifyDto> modifyDtoList = new ArrayList<>();
        for (Map.Entry<String, String> entry : newConfigMap.entrySet()) {
            ConfigModifyDto modifyDto = new ConfigModifyDto();
            modifyDto.setKey(entry.getKey());
            // put returns the previous value, null for a new key, so reading the old value and
            // writing the new one is a single step.
            modifyDto.setOldValue(configMap.put(entry.getKey(), entry.getValue()));
            modifyDto.setNewValue(entry.getValue());
            modifyDtoList.add(modifyDto);
        }
        // Called even when the push held no entries, with an empty list; a repeated value still
        // yields a change whose old and new values are equal.
        modifyListener.modify(modifyDtoList);
    }

}
