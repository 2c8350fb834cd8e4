/*
 * Debug-only contract checks. While enabled is true, check, verify and assertValid throw
 * AssertionError on a false condition, and checkWithMessage logs a warning. When enabled is false,
 * every method does nothing, and requireNonNull just returns its argument.
 */
package com.quavatro.cyvozo.serviceinfo.business;

import android.util.Log;

import com.wellara.core.framework.ServiceLocator;

public class Contracts {
    /**
     * Read once at class load from ServiceLocator's debug flag; being public and non-final, it can
     * be reassigned later, which switches every check at once.
     */
    public static boolean enabled = ServiceLocator.getInstance().isDebug();

    public static void checkWithMessage(boolean pr, String message, Object... args) {
        if (enabled) {
            // Logs only when pr is true; message is a String.format pattern filled from args.
            if (pr) {
                Log.w("VALIDATE-CONTRACT",String.format(message,args));
            }
        }
    }

    public static void check(boolean pr) {
        if (enabled) {
            if (!pr) {
                throw new AssertionError();
            }
        }
    }

    public static void verify(boolean pr) {
        if (enabled) {
            if (!pr) {
                throw new AssertionError();
            }
        }
    }

    public static void assertValid(boolean pr) {
        if (enabled) {
            if (!pr) {
                throw new AssertionError();
            }
        }
    }

    public static <T> T requireNonNull(T object) {
        assertValid(object != null);
        return object;
    }
}
