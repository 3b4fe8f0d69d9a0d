/*
 * Argument guards that throw IllegalArgumentException naming the argument; the empty checks also
 * reject null.
 */
package com.github.houbb.heaven.util.common;

import com.github.houbb.heaven.util.lang.StringUtil;
import com.github.houbb.heaven.util.util.CollectionUtil;

import java.util.Collection;

/**
 * Stand-in for the heaven library's argument checks: each throws IllegalArgumentException naming
 * the argument.
 */
public final class ArgUtil {

    private ArgUtil() {
    }

    public static void notNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " can not be null!");
        }
    }

    public static void notEmpty(String value, String name) {
        if (StringUtil.isEmpty(value)) {
            throw new IllegalArgumentException(name + " can not be empty!");
        }
    }

    public static void notEmpty(Collection<?> value, String name) {
        if (CollectionUtil.isEmpty(value)) {
            throw new IllegalArgumentException(name + " can not be empty!");
        }
    }

}
