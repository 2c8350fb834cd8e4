package com.quavatro.cyvozo.base.utils.guava;

/**
 * Argument checks that fail at once at the caller.
 */
public final class GuavaHelper {

    private GuavaHelper() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
