package pritalia;

/**
 * Reads android.os.SystemProperties; "" when the property is unset or unreadable.
 */
public final class SystemPropertyReader {
    private SystemPropertyReader() {
    }

    public static String get(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Throwable e) {
            return "";
        }
    }
}
