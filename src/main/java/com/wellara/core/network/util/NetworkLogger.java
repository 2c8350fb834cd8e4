/*
 * Only error writes anything, to Logcat under tag IKNetwork; verbose and info discard their input.
 */
package com.wellara.core.network.util;

import android.util.Log;

public class NetworkLogger {
    public static void verbose(String log) {
    }

    public static void info(String log) {
    }

    public static void error(String log) {
        Log.e("IKNetwork", log);
    }

}
