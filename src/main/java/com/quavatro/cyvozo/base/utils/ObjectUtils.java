/*
 * Null-tolerant equality and hashing helpers, plus a non-null check.
 */
package com.quavatro.cyvozo.base.utils;

import java.util.Arrays;

public final class ObjectUtils {

    public static boolean equal(Object a, Object b) {
        // Two nulls are equal, and a null never equals a non-null.
        return a == null ? b == null : a.equals(b);
    }

    public static int hashAll(Object... fields) {
        return Arrays.hashCode(fields);
    }

    public static int hash(Object value) {
        return value == null ? 0 : value.hashCode();
    }

    public static <T> T requireNonNull(T e) {
        // Throws a NullPointerException with no message.
        if (e == null) throw new NullPointerException();
        return e;
    }

}
