/*
 * Checks that AbstractConfigModifyListener forwards to doModify only the entries whose old and new
 * values differ, recording each call as key:old=>new, and that an empty list triggers no call.
 */
package com.github.houbb.config.client.support.listener;

import org.junit.Assert;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ConfigModifyListenerTest {

    /**
     * Shared by both modify calls in the test, so the second assertion counts the calls made so
     * far.
     */
    private final List<String> calls = new ArrayList<>();

    private final AbstractConfigModifyListener listener = new AbstractConfigModifyListener() {
        @Override
        protected void doModify(String key, String oldValue, String newValue) {
            calls.add(key + ":" + oldValue + "=>" + newValue);
        }
    };

    private static ConfigModifyDto dto(String key, String oldValue, String newValue) {
        ConfigModifyDto dto = new ConfigModifyDto();
        dto.setKey(key);
        dto.setOldValue(oldValue);
        dto.setNewValue(newValue);
        return dto;
    }

    @Test
    public void onlyChangedEntriesReachDoModify() {
        // The name entry has equal old and new value a, so only version may reach doModify.
        listener.modify(Arrays.asList(dto("version", "1.0", "1.2"), dto("name", "a", "a")));
        Assert.assertEquals(Collections.singletonList("version:1.0=>1.2"), calls);

        listener.modify(Collections.<ConfigModifyDto>emptyList());
        Assert.assertEquals(1, calls.size());
    }

}
