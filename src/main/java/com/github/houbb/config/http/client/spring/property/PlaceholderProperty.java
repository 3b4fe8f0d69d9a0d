/*
 * Indexes, by config key, each bean property whose value carries a config key. Candidates come
 * from a bean definition's string property values and from String fields annotated with @Value.
 * add parses each candidate and files one record for each use under its key. get returns the list
 * for a key, or null if nothing was filed. The map is a plain HashMap with no locking.
 */
package com.github.houbb.config.http.client.spring.property;

import com.github.houbb.config.http.client.spring.dto.BeanPropertyDto;
import com.github.houbb.config.http.client.spring.dto.PropertyValueDto;
import com.github.houbb.heaven.support.tuple.impl.Pair;
import com.github.houbb.heaven.util.lang.StringUtil;
import com.github.houbb.heaven.util.lang.reflect.ClassUtil;
import com.github.houbb.heaven.util.util.PlaceholderUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.PropertyValue;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.TypedStringValue;

/**
 * 占位符属性
 */
public class PlaceholderProperty implements IPlaceholderProperty {

    /**
     * Maps a config key to every record using it. If two beans each use key a, the list for a
     * holds two records.
     */
    private final Map<String, List<BeanPropertyDto>> map;

    public PlaceholderProperty() {
        this.map = new HashMap<>();
    }

    @Override
    public void add(ConfigurableListableBeanFactory beanFactory, String curName) {
        BeanDefinition bd = beanFactory.getBeanDefinition(curName);
        // 获取 bean 类型
        Class<?> type = beanFactory.getType(curName);

        // The set drops exact duplicates, so a definition value and an @Value field with the same
        // name and text give a single record.
        Set<PropertyValueDto> set = buildPropertyValueSet(bd, type);
        for(PropertyValueDto pv : set) {
            //1.1 propertyName
            String propertyName = pv.propertyName();

            //1.2 原始的 const str
            String rawPlaceholder = pv.placeholder();

            //1.3 解析
            Pair<String, String> pair = PlaceholderUtil.parsePlaceholder(rawPlaceholder);
            String configKey = pair.getValueOne();
            // 根本不需要任何操作
            if(StringUtil.isEmpty(configKey)) {
                continue;
            }
            String defaultValue = pair.getValueTwo();

            //2. 构建创建属性
            BeanPropertyDto beanProperty = BeanPropertyDto.newInstance()
                    .beanName(curName)
                    .propertyName(propertyName)
                    .rawPlaceholder(rawPlaceholder)
                    .configKey(configKey)
                    .defaultValue(defaultValue)
                    .beanFactory(beanFactory);

            //3. helper 放入
            List<BeanPropertyDto> list = map.get(configKey);
            // Fetches or creates the list and then puts it back. Calling add twice for the same
            // bean appends its records again, because the list is not deduplicated.
            if(list == null) {
                list = new ArrayList<>();
            }
            list.add(beanProperty);
            map.put(configKey, list);
        }
    }

    @Override
    public List<BeanPropertyDto> get(final String configKey) {
        // Returns the stored list itself, so changes to it show up in the index. An unknown key
        // gives null, not an empty list.
        return map.get(configKey);
    }

    /**
     * 获取属性值
     * 1. 兼容 springValue
     * 2. springxml
     * @param bd bean 定义
     * @param type 类型
     * @return 结果
     */
    protected Set<PropertyValueDto> buildPropertyValueSet(BeanDefinition bd,
                                                          Class<?> type) {
        // Definition values are read first and @Value fields second. The set holds their union.
        Set<PropertyValueDto> set = new HashSet<>();

        //1.1 xml 方式
        for (PropertyValue pv : bd.getPropertyValues().getPropertyValues()) {
            //value 类型
            if (pv.getValue() instanceof TypedStringValue) {
                String propertyName = pv.getName();
                String rawPlaceholder = ((TypedStringValue) pv.getValue()).getValue();
                PropertyValueDto dto = PropertyValueDto.newInstance()
                        .propertyName(propertyName)
                        .placeholder(rawPlaceholder);
                set.add(dto);
            }
        }

        //1.2 注解方式获取值
        List<Field> fieldList = ClassUtil.getAllFieldList(type);
        for(Field field : fieldList) {
            // 注解方式
            if (field.isAnnotationPresent(Value.class)
                    && field.getType().equals(String.class)) {
                Value value = field.getAnnotation(Value.class);
                String rawPlaceholder = value.value();
                String propertyName = field.getName();
                PropertyValueDto dto = PropertyValueDto.newInstance()
                        .propertyName(propertyName)
                        .placeholder(rawPlaceholder);
                set.add(dto);
            }
        }
        return set;
    }

}
