/*
 * Holds one candidate found in a bean: a property name paired with its raw placeholder text.
 * equals and hashCode use both fields, so a set keeps one entry for each distinct name and text
 * pair.
 */
package com.github.houbb.config.http.client.spring.dto;

import java.util.Objects;

/**
 * 属性值信息
 */
public class PropertyValueDto {

    /**
     * 属性名称
     */
    private String propertyName;

    /**
     * 原始占位符
     */
    private String placeholder;

    /**
     * Both fields start null until the chained setters fill them.
     */
    public static PropertyValueDto newInstance() {
        return new PropertyValueDto();
    }

    public String propertyName() {
        return propertyName;
    }

    public PropertyValueDto propertyName(String propertyName) {
        this.propertyName = propertyName;
        return this;
    }

    public String placeholder() {
        return placeholder;
    }

    public PropertyValueDto placeholder(String placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        PropertyValueDto that = (PropertyValueDto) object;
        // Objects.equals treats two nulls as equal, so two empty instances compare equal and
        // collapse to one set entry.
        return Objects.equals(propertyName, that.propertyName) && Objects.equals(placeholder, that.placeholder);
    }

    @Override
    public int hashCode() {
        return Objects.hash(propertyName, placeholder);
    }

    @Override
    public String toString() {
        return "PropertyValueDto{" +
                "propertyName='" + propertyName + '\'' +
                ", placeholder='" + placeholder + '\'' +
                '}';
    }
}
