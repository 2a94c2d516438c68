package com.elravo.adn.huichuan.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 按 {@link JsonField} 注解在对象与 JSON 之间转换：字符串、数值、布尔、嵌套对象及其 List。
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Only JsonField fields declared on the object's own class are written, not inherited ones.
     * Null non-list fields are left out rather than written as null.
     */
    public static String toJson(Object object) throws JsonException {
        try {
            return toJsonObject(object).toString();
        } catch (JSONException | IllegalAccessException e) {
            throw new JsonException(e);
        }
    }

    /**
     * The type needs a no-argument constructor of any visibility. Keys that are absent or null
     * leave the field at its constructed value.
     */
    public static <T> T fromJson(String json, Class<T> type) throws JsonException {
        try {
            return fromJsonObject(new JSONObject(json), type);
        } catch (JSONException | ReflectiveOperationException e) {
            throw new JsonException(e);
        }
    }

    private static JSONObject toJsonObject(Object object) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : object.getClass().getDeclaredFields()) {
            JsonField annotation = field.getAnnotation(JsonField.class);
            if (annotation == null) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(object);
            // A list is written even when empty, and its null elements become JSON null.
            if (value instanceof List) {
                JSONArray array = new JSONArray();
                for (Object element : (List<?>) value) {
                    array.put(toJsonValue(element));
                }
                json.put(annotation.name(), array);
            } else if (value != null) {
                json.put(annotation.name(), toJsonValue(value));
            }
        }
        return json;
    }

    /**
     * Anything other than a string, number or boolean is written as an annotated object, field by
     * field. An object with no JsonField fields becomes {}.
     */
    private static Object toJsonValue(Object value) throws JSONException, IllegalAccessException {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value == null ? JSONObject.NULL : value;
        }
        return toJsonObject(value);
    }

    private static <T> T fromJsonObject(JSONObject json, Class<T> type) throws JSONException, ReflectiveOperationException {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        T object = constructor.newInstance();
        for (Field field : type.getDeclaredFields()) {
            JsonField annotation = field.getAnnotation(JsonField.class);
            // isNull is true both for a missing key and for JSON null, so either one keeps the
            // field's default.
            if (annotation == null || json.isNull(annotation.name())) {
                continue;
            }
            field.setAccessible(true);
            Object value = json.get(annotation.name());
            // Elements are converted with elementType from the annotation, because the field's
            // generic type is not read.
            if (List.class.isAssignableFrom(field.getType())) {
                JSONArray array = (JSONArray) value;
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(fromJsonValue(array.get(i), annotation.elementType()));
                }
                field.set(object, list);
            } else {
                field.set(object, fromJsonValue(value, field.getType()));
            }
        }
        return object;
    }

    /**
     * Converts by target type. A number comes from a Number or from numeric text, so "12" gives 12
     * for an int. A Number is narrowed to the target, so 3.9 read into an int gives 3.
     */
    private static Object fromJsonValue(Object value, Class<?> type) throws JSONException, ReflectiveOperationException {
        if (type == String.class) {
            return String.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
        } else if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
        } else if (type == boolean.class || type == Boolean.class) {
            // Text gives true only for "true" in any case; any other text gives false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        } else if (value instanceof JSONObject && type != Object.class) {
            return fromJsonObject((JSONObject) value, type);
        }
        return value;
    }
}
