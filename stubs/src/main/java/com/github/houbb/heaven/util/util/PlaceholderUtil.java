package com.github.houbb.heaven.util.util;

import com.github.houbb.heaven.support.tuple.impl.Pair;

/**
 * Stand-in for the heaven library's placeholder helper.
 */
public final class PlaceholderUtil {

    private PlaceholderUtil() {
    }

    /**
     * Splits {@code ${key:default}} into key and default; the default is null without a colon, and
     * both are null when the text is not one placeholder.
     * @param text raw text
     * @return key and default value
     */
    public static Pair<String, String> parsePlaceholder(String text) {
        if (text == null || !text.startsWith("${") || !text.endsWith("}")) {
            return new Pair<>(null, null);
        }
        String body = text.substring(2, text.length() - 1);
        int colon = body.indexOf(':');
        if (colon < 0) {
            return new Pair<>(body, null);
        }
        return new Pair<>(body.substring(0, colon), body.substring(colon + 1));
    }

}
