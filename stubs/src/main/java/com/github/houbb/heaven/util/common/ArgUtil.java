package com.github.houbb.heaven.util.common;

import com.github.houbb.heaven.util.lang.StringUtil;

/**
 * Stand-in for the heaven library's argument checks: each throws IllegalArgumentException naming
 * the argument.
 */
public final class ArgUtil {

    private ArgUtil() {
    }

    public static void notEmpty(String value, String name) {
        if (StringUtil.isEmpty(value)) {
            throw new IllegalArgumentException(name + " can not be empty!");
        }
    }

}
