/*
 * Returns the current call stack as text, headed by a RuntimeException with the message TRACE,
 * without throwing it.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import android.util.Log;

public class StackTraceUtils {
    public static String getStackTraceString() {
        return Log.getStackTraceString(new RuntimeException("TRACE"));
    }
}
