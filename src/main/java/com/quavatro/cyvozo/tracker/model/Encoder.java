package com.quavatro.cyvozo.tracker.model;

import android.util.Base64;

/**
 * Text form of values sent to the log server.
 */
public final class Encoder {

    private Encoder() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * For device and subscriber ids sent as query parameters: URL-safe, one line.
     */
    public static String encodeId(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
