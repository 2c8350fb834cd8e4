package pritalia;

import java.lang.reflect.Constructor;

/**
 * Builds a service object by class name from constructor arguments and calls its methods.
 */
public final class ServiceReflector {
    private ServiceReflector() {
    }

    public static Object createInstance(String className, Object[] initArgs) throws Exception {
        for (Constructor<?> constructor : Class.forName(className).getDeclaredConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length != initArgs.length) {
                continue;
            }
            boolean ok = true;
            for (int i = 0; i < params.length && ok; i++) {
                ok = initArgs[i] == null || ReflectUtil.box(params[i]).isInstance(initArgs[i]);
            }
            if (ok) {
                constructor.setAccessible(true);
                return constructor.newInstance(initArgs);
            }
        }
        throw new NoSuchMethodException(className + ".<init>");
    }

    public static Object invokeMethod(Object target, String methodName, Object[] args) throws Exception {
        return ReflectUtil.invokeDeclaredMethod(target, methodName, args);
    }
}
