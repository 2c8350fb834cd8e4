package pritalia;

import android.text.TextUtils;

public final class PropertyReader {
    private PropertyReader() {
    }

    /** The system property, or defaultValue when it is unset. */
    public static String get(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String value = SystemPropertyReader.get(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
