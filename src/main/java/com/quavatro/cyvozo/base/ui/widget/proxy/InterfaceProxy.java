package com.quavatro.cyvozo.base.ui.widget.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * An instance of an interface whose methods do nothing and return the default value of their
 * type (null, 0, false), for callers that want an object where no real one is registered.
 */
public final class InterfaceProxy {

    private InterfaceProxy() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(final Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return type.getName() + "(none)";
                    }
                }
                Class<?> r = method.getReturnType();
                if (!r.isPrimitive() || r == void.class) {
                    return null;
                }
                if (r == boolean.class) {
                    return false;
                }
                if (r == char.class) {
                    return '\0';
                }
                if (r == long.class) {
                    return 0L;
                }
                if (r == float.class) {
                    return 0f;
                }
                if (r == double.class) {
                    return 0d;
                }
                if (r == byte.class) {
                    return (byte) 0;
                }
                if (r == short.class) {
                    return (short) 0;
                }
                return 0;
            }
        });
    }
}
