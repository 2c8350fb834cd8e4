/*
 * Guard checks for the pk code that throw AssertionError on a false condition only when
 * ASSERTIONS_ENABLED holds; requireNonNull returns its argument after the check and isPresent is a
 * plain null test.
 */
package com.quavatro.cyvozo.business.room.roompk;

import com.quavatro.cyvozo.base.utils.AppContext;

public class PkAssertions {
    /**
     * The trailing && false makes this false in every build, so no check here ever throws.
     */
    public static final boolean ASSERTIONS_ENABLED = AppContext.isDebuggable() && false;

    public static void ensure(boolean isTrue) {
        if (ASSERTIONS_ENABLED && !isTrue) {
            throw new AssertionError();
        }
    }

    public static void ensureArgument(boolean isTrue) {
        if (ASSERTIONS_ENABLED && !isTrue) {
            throw new AssertionError();
        }
    }

    public static void ensureFormat(boolean isTrue, String formatedHint, Object... args) {
        if (ASSERTIONS_ENABLED && !isTrue) {
            throw new AssertionError(String.format(formatedHint, args));
        }
    }

    public static void ensureState(boolean isTrue) {
        if (ASSERTIONS_ENABLED && !isTrue) {
            throw new AssertionError();
        }
    }

    public static <T> T requireNonNull(T ref) {
        ensureState(ref != null);
        return ref;
    }

    public static boolean isPresent(final Object ref) {
        return ref != null;
    }
}
