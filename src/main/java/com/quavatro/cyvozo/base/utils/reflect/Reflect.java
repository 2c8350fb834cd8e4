package com.quavatro.cyvozo.base.utils.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls into a class that the caller does not compile against: on(className) wraps the class,
 * call(name, args) runs its method (static on a class, else on the wrapped object) and wraps the
 * result, get() unwraps it. Failures surface as ReflectException.
 */
public final class Reflect {

    private final Object object;
    private final boolean isClass;

    private Reflect(Object object, boolean isClass) {
        this.object = object;
        this.isClass = isClass;
    }

    public static Reflect on(String className) {
        try {
            return new Reflect(Class.forName(className), true);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public Reflect call(String name, Object... args) {
        Class<?> type = isClass ? (Class<?>) object : object.getClass();
        Method method = findMethod(type, name, args);
        if (method == null) {
            throw new ReflectException("no method " + name + " on " + type.getName());
        }
        if (isClass && !Modifier.isStatic(method.getModifiers())) {
            throw new ReflectException("method " + name + " is not static");
        }
        try {
            method.setAccessible(true);
            Object result = method.invoke(isClass ? null : object, args);
            return new Reflect(result, false);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new ReflectException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private static Method findMethod(Class<?> type, String name, Object[] args) {
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            for (Method method : t.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    return method;
                }
            }
        }
        return null;
    }

    private static boolean accepts(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            if (args[i] != null && !box(params[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
