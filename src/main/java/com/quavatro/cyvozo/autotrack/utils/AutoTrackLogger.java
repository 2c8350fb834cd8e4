/*
 * Logs each message through android.util.Log under the fixed tag "AutoTrack" at verbose, debug,
 * info, warn or error level, and drops it unless AutoTrackConstants.isDebug is true.
 */
package com.quavatro.cyvozo.autotrack.utils;

import android.util.Log;

import com.quavatro.cyvozo.autotrack.AutoTrackConstants;

public class AutoTrackLogger {

    public static void v(final String msg) {
        // The flag is read on each call, so changing it takes effect at once.
        if (AutoTrackConstants.isDebug) {
            Log.v("AutoTrack", msg);
        }
    }

    public static void d(final String msg) {
        if (AutoTrackConstants.isDebug) {
            Log.d("AutoTrack", msg);
        }
    }

    public static void i(final String msg) {
        if (AutoTrackConstants.isDebug) {
            Log.i("AutoTrack", msg);
        }
    }

    public static void w(final String msg) {
        if (AutoTrackConstants.isDebug) {
            Log.w("AutoTrack", msg);
        }
    }

    public static void e(final String msg) {
        if (AutoTrackConstants.isDebug) {
            Log.e("AutoTrack", msg);
        }
    }
}
