/*
 * Loads a class by its fully qualified name, then either builds an instance through a constructor
 * or calls a public static method; lookup and invocation errors are passed straight to the caller.
 */
package com.platform.core.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 反射
 */
public class Reflect {

    public static Object newInstanceWithArgs(String className, Class<?>[] argType, Object[] args) throws Exception {
        Class<?> clz = Class.forName(className);
        // argType must match the declared parameter types exactly; no boxing or widening is tried
        // when looking up the constructor.
        Constructor<?> constructor = clz.getDeclaredConstructor(argType);
        return constructor.newInstance(args);
    }

    public static Object newInstance(String className) throws Exception {
        Class<?> clz = Class.forName(className);
        Constructor<?> constructor = clz.getDeclaredConstructor();
        return constructor.newInstance();
    }

    /**
     * 反射 -- 调用方法
     */
    public static Object invokeStatic(String className, String methodName, Class<?>[] paramTypes, Object[] params) throws Exception {
        Class<?> clz = Class.forName(className);
        Method method = clz.getMethod(methodName, paramTypes);
        return method.invoke(null, params);
    }

}
