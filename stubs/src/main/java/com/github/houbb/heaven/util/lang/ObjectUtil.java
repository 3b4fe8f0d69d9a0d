package com.github.houbb.heaven.util.lang;

/**
 * Stand-in for the heaven library's object helpers: only the members this project calls.
 */
public final class ObjectUtil {

    private ObjectUtil() {
    }

    /**
     * Null-safe equality: two nulls are the same value.
     * @param one first value
     * @param other second value
     * @return whether they are equal
     */
    public static boolean isSameValue(Object one, Object other) {
        return one == null ? other == null : one.equals(other);
    }

}
