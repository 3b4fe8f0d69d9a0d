package com.github.houbb.heaven.util.lang.reflect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the heaven library's class helpers: only the members this project calls.
 */
public final class ClassUtil {

    private ClassUtil() {
    }

    /**
     * @param clazz class, may be null
     * @return the fields declared by the class and its superclasses
     */
    public static List<Field> getAllFieldList(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> type = clazz; type != null && type != Object.class; type = type.getSuperclass()) {
            list.addAll(Arrays.asList(type.getDeclaredFields()));
        }
        return list;
    }

}
