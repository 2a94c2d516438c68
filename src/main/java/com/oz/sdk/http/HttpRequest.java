package com.oz.sdk.http;

import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * A GET request bean: the URL is getHost() + getPath(), with every non-null field of the subclass
 * as a query parameter.
 */
public abstract class HttpRequest {

    private final Map<String, String> headers = new HashMap<>();

    Map<String, String> headers() {
        return headers;
    }

    void setHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * The app's server; OkHttpSender points it elsewhere when the "oz.server" setting is given.
     */
    public String getHost() {
        return "http://api.example";
    }

    public String getPath() {
        return "";
    }

    public String buildUrl() {
        Uri.Builder builder = Uri.parse(getHost() + getPath()).buildUpon();
        // Stops before HttpRequest, so its headers map is never sent as a parameter; fields of
        // intermediate subclasses are.
        for (Class<?> c = getClass(); c != HttpRequest.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static constants and compiler-made fields, such as an inner class's outer
                // reference, are not parameters.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    // Needed to read private fields declared in subclasses.
                    field.setAccessible(true);
                    Object value = field.get(this);
                    // Null fields are left out; every other value goes in as its String.valueOf
                    // text.
                    if (value != null) {
                        builder.appendQueryParameter(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException ignore) {
                }
            }
        }
        return builder.build().toString();
    }
}
