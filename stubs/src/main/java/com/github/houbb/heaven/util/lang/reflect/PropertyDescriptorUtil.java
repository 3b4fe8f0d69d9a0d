package com.github.houbb.heaven.util.lang.reflect;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Stand-in for the heaven library's bean property helper.
 */
public final class PropertyDescriptorUtil {

    private PropertyDescriptorUtil() {
    }

    /**
     * Writes the value through the property's setter.
     * @return true when a setter wrote it, false when the property has no setter
     * @throws Exception when introspection or the setter fails
     */
    public static boolean setPropertyValue(Object bean, String propertyName, Object value) throws Exception {
        for (PropertyDescriptor descriptor : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
            if (descriptor.getName().equals(propertyName) && descriptor.getWriteMethod() != null) {
                descriptor.getWriteMethod().invoke(bean, value);
                return true;
            }
        }
        return false;
    }

}
