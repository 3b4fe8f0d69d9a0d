package com.github.houbb.config.http.client.core.support.listener.increment;

/**
 * key 增量变化时监听事件
 */
public interface IIncrementListener {

    /**
     * 接受结果
     * 1. 通过监听器实现属性的过程内修改。
     * 2. 可以拿到最新的值，做简单的修改之后使用。
     * @param key 增量的 key
     * @param value 最新的值
     */
    void listen(final String key, final String value);

}
