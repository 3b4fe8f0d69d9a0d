/*
 * Handles each change by logging the key with its old and new value. Unchanged entries are already
 * filtered out by the parent's modify, so every logged line reflects a difference.
 */
package com.github.houbb.config.client.support.listener;

import com.github.houbb.heaven.annotation.ThreadSafe;
import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

/**
 * 默认实现，记录配置变更的日志。
 */
@ThreadSafe
public class DefaultConfigModifyListener extends AbstractConfigModifyListener {

    private static final Log log = LogFactory.getLog(DefaultConfigModifyListener.class);

    @Override
    protected void doModify(String key, String oldValue, String newValue) {
        log.info("[Config Modify] key {} 配置变化, oldValue: {} => newValue: {}", key, oldValue, newValue);
    }

}
