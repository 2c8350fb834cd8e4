package cn.evledex.mt.util;

public class JdkUtil {
    public static boolean objectToBoolean(Object object) {
        return (boolean) object;
    }

    public static long objectToLong(Object object) {
        String text = String.valueOf(object);
        return Long.valueOf(text);
    }
}
