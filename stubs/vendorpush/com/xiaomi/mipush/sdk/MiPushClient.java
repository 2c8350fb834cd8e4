/*
 * Stand-in for the Xiaomi push client SDK, which Maven Central does not serve. Registration with
 * Xiaomi's push service happens on a Xiaomi phone only and is not rebuilt: nothing registers here,
 * so the registration id is null, as before a registration.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static String getRegId(Context context) {
        return null;
    }
}
