package com.quavatro.cyvozo.base.utils.digest;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line.
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
