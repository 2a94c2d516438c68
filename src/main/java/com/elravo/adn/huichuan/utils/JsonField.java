package com.elravo.adn.huichuan.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记参与 JSON 转换的字段：name 为 JSON 中的键，elementType 为 List 字段的元素类型。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField {
    /**
     * The key used both when writing and when reading this field.
     */
    String name();

    /**
     * Read only for List fields. Left as Object, list elements come back as the raw org.json
     * values.
     */
    Class<?> elementType() default Object.class;
}
