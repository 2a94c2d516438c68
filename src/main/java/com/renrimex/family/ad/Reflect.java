package com.renrimex.family.ad;

import java.lang.reflect.Method;

/**
 * 反射调用静态工厂方法, 失败时返回 null
 */
public class Reflect {

    public static Object invoke(String className, Object target, String method, Class[] types, Object... args) {
        try {
            Class<?> cls = Class.forName(className);
            Method m = cls.getMethod(method, types);
            // Pass a null target for static methods.
            return m.invoke(target, args);
        } catch (Throwable e) {
            AdLog.log("reflect " + className + "." + method + " " + e);
            return null;
        }
    }

    public static Object newInstance(String className, Object target, String method, Class[] types, Object... args) {
        return invoke(className, target, method, types, args);
    }
}
