/*
 * Filters a batch of configuration changes before handling them: modify walks the list in order,
 * skips each entry whose old and new values compare equal, and hands every other key with both
 * values to the subclass's doModify. An empty list is logged and the method returns early.
 */
package com.github.houbb.config.client.support.listener;

import com.github.houbb.heaven.util.lang.ObjectUtil;
import com.github.houbb.heaven.util.util.CollectionUtil;
import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

import java.util.List;

public abstract class AbstractConfigModifyListener implements ConfigModifyListener {

    private static final Log log = LogFactory.getLog(AbstractConfigModifyListener.class);

    @Override
    public void modify(List<ConfigModifyDto> modifyDtoList) {
        if(CollectionUtil.isEmpty(modifyDtoList)) {
            log.info("变更列表内容为空，忽略处理。");
            return;
        }

        for(ConfigModifyDto modifyDto : modifyDtoList) {
            String key = modifyDto.getKey();
            String oldValue = modifyDto.getOldValue();
            String newValue = modifyDto.getNewValue();

            // ObjectUtil.isSameValue decides what counts as a change; for example, oldValue "a"
            // with newValue "a" is only logged, while "a" to "b" reaches doModify.
            if(ObjectUtil.isSameValue(oldValue, newValue)) {
                log.info("key {}, oldValue {}, newValue {} 没有变化，无需处理。", key, oldValue, newValue);
            } else {
                doModify(key, oldValue, newValue);
            }
        }
    }

    /**
     * 进行相关的修改
     * @param key 配置的键
     * @param oldValue 旧值
     * @param newValue 新值
     */
    protected abstract void doModify(final String key, final String oldValue, final String newValue);

}
