package com.github.houbb.heaven.util.util;

import java.util.Collection;

/**
 * Stand-in for the heaven library's collection helpers: only the members this project calls.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

}
