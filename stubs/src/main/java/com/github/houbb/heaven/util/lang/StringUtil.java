package com.github.houbb.heaven.util.lang;

/**
 * Stand-in for the heaven library's string helpers: only the members this project calls.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }

    public static boolean isBlank(String string) {
        return string == null || string.trim().isEmpty();
    }

}
