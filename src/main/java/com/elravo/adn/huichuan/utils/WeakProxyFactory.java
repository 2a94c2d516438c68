package com.elravo.adn.huichuan.utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 弱引用代理：代理对象实现目标的全部接口，目标被回收后调用直接忽略（返回 null 或基本类型的默认值）。
 */
public final class WeakProxyFactory {
    private WeakProxyFactory() {
    }

    /**
     * The proxy implements only the interfaces the target's class declares itself, not those of
     * its superclasses. It holds the target weakly, so calls reach the target only while something
     * else keeps a strong reference to it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createWeakProxy(T target) {
        if (target == null) {
            return null;
        }
        final WeakReference<T> ref = new WeakReference<>(target);
        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        T t = ref.get();
                        if (t == null) {
                            Class<?> type = method.getReturnType();
                            // A new array element is zeroed, so an int method returns 0 and a
                            // boolean method false; void and object methods return null.
                            return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                        }
                        try {
                            return method.invoke(t, args);
                        } catch (InvocationTargetException e) {
                            // Rethrows what the target threw, not the reflection wrapper.
                            throw e.getCause();
                        }
                    }
                });
    }
}
