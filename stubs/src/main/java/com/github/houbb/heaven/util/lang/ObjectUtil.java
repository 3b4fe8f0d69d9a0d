package com.github.houbb.heaven.util.lang;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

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

    /**
     * Copies each readable property of source to the writable property of target with the same
     * name and type.
     * @param source source bean
     * @param target target bean
     */
    public static void copyProperties(Object source, Object target) {
        try {
            PropertyDescriptor[] targetDescriptors = Introspector.getBeanInfo(target.getClass()).getPropertyDescriptors();
            for (PropertyDescriptor from : Introspector.getBeanInfo(source.getClass()).getPropertyDescriptors()) {
                for (PropertyDescriptor to : targetDescriptors) {
                    Method setter = to.getWriteMethod();
                    if (to.getName().equals(from.getName()) && setter != null && from.getReadMethod() != null
                            && to.getPropertyType() == from.getPropertyType()) {
                        setter.invoke(target, from.getReadMethod().invoke(source));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

}
