package com.github.houbb.heaven.util.lang.reflect;

import java.lang.reflect.Field;

/**
 * Stand-in for the heaven library's field helper.
 */
public final class ReflectFieldUtil {

    private ReflectFieldUtil() {
    }

    /**
     * Writes the named field, declared by the object's class or a superclass, directly.
     */
    public static void setValue(Object object, String fieldName, Object value) {
        for (Field field : ClassUtil.getAllFieldList(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                try {
                    field.setAccessible(true);
                    field.set(object, value);
                    return;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass());
    }

}
