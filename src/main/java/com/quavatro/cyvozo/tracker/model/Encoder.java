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
}
