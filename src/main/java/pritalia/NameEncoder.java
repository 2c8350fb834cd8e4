package pritalia;

import android.util.Base64;

/**
 * Turns the raw service name into a DNS-SD label and back (URL-safe Base64, no padding).
 */
public final class NameEncoder {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private NameEncoder() {
    }

    public static String encrypt(byte[] name) {
        return Base64.encodeToString(name, FLAGS);
    }

    /** null when the name is not one of ours. */
    public static byte[] decrypt(String name) {
        try {
            return Base64.decode(name, FLAGS);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
