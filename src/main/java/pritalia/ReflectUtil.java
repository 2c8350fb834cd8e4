package pritalia;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection helpers for the adapter solutions. Methods are found by name and by the arguments
 * given; "declared" looks through every method of the class and its superclasses, otherwise only
 * public ones are used.
 */
public final class ReflectUtil {
    private ReflectUtil() {
    }

    /** The bundle keys of one manager step: its type, service or class name and method name. */
    public static String[] getManagerKeys(String prefix) {
        return new String[]{prefix + "type", prefix + "service_name", prefix + "method_name"};
    }

    /**
     * Obtains a manager the way ReflectiveCall builds its object: type 0 calls the static method
     * without arguments, type 1 passes the slot, type 2 asks the context for the system service.
     */
    public static Object getManager(int type, String serviceName, String methodName, Context context, int slot) throws Exception {
        switch (type) {
            case 0:
                return invokeStatic(serviceName, methodName, null);
            case 1:
                return invokeStatic(serviceName, methodName, new Object[]{slot});
            case 2:
                return context.getSystemService(serviceName);
            default:
                return null;
        }
    }

    public static Object invokeMethodByDeclared(boolean declared, Object target, String methodName, Object[] args) throws Exception {
        return declared ? invokeDeclaredMethod(target, methodName, args) : invokeMethod(target, methodName, args);
    }

    /** Calls the class's static factory method, which takes no arguments. */
    public static Object createInstance(String className, String factoryMethod) throws Exception {
        return invokeStatic(className, factoryMethod, null);
    }

    public static Object invokeMethod(Object target, String methodName, Object[] args) throws Exception {
        return call(findMethod(target.getClass(), methodName, null, args, false), target, args);
    }

    public static Object invokeStatic(String className, String methodName, Object[] args) throws Exception {
        return call(findMethod(Class.forName(className), methodName, null, args, true), null, args);
    }

    public static Object newInstance(String className) throws Exception {
        Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    public static Object newInstanceWithArgs(String className, Object[] args, Class<?>[] types) throws Exception {
        Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(types);
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }

    public static Object invokeDeclaredMethodWithTypes(Object target, String methodName, Class<?>[] types, Object[] args) throws Exception {
        return call(findMethod(target.getClass(), methodName, types, args, true), target, args);
    }

    public static Object invokeDeclaredMethod(Object target, String methodName, Object[] args) throws Exception {
        return call(findMethod(target.getClass(), methodName, null, args, true), target, args);
    }

    public static Object invokeMethodWithTypes(Object target, String methodName, Class<?>[] types, Object[] args) throws Exception {
        return call(findMethod(target.getClass(), methodName, types, args, false), target, args);
    }

    private static Object call(Method method, Object target, Object[] args) throws Exception {
        method.setAccessible(true);
        return method.invoke(target, args == null ? new Object[0] : args);
    }

    static Method findMethod(Class<?> type, String name, Class<?>[] types, Object[] args, boolean declared) throws NoSuchMethodException {
        int count = types != null ? types.length : (args == null ? 0 : args.length);
        for (Class<?> c = type; c != null; c = declared ? c.getSuperclass() : null) {
            for (Method m : declared ? c.getDeclaredMethods() : c.getMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == count
                        && matches(m.getParameterTypes(), types, args)) {
                    return m;
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    private static boolean matches(Class<?>[] params, Class<?>[] types, Object[] args) {
        for (int i = 0; i < params.length; i++) {
            if (types != null) {
                if (types[i] != null && !params[i].equals(types[i])) {
                    return false;
                }
            } else if (args[i] != null && !box(params[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        return Character.class;
    }
}
