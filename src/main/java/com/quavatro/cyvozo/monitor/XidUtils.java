/*
 * Joins "H:" and the inputs with colons into one string and Base64-encodes it without line breaks.
 */
package com.quavatro.cyvozo.monitor;

import android.text.TextUtils;
import android.util.Base64;

public class XidUtils {
    /**
     * A null or empty first value becomes empty, but a null second or third value is appended as
     * the text "null".
     */
    public static synchronized String genXid(String first, int i, String second, String third) {
        StringBuilder append = new StringBuilder().append("H:");
        if (TextUtils.isEmpty(first)) {
            first = "";
        }
        return Base64.encodeToString(append.append(first).append(":").append(i).append(":").append(second).append(":").append(third).toString().getBytes(), 2);
    }
}
