package com.github.houbb.config.client.support.listener;

import java.util.List;

/**
 * 配置信息修改的监听器
 */
public interface ConfigModifyListener {

    /**
     * 变更
     * @param modifyDtoList 变更信息列表
     */
    void modify(final List<ConfigModifyDto> modifyDtoList);

}
