package pritalia;

public final class ReflectionHelper {
    private ReflectionHelper() {
    }

    public static Object invoke(Object target, String methodName, Object[] args) throws Exception {
        return ReflectUtil.invokeMethod(target, methodName, args);
    }
}
