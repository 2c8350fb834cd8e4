/*
 * Null checks; an array counts as empty when it is null or has length zero.
 */
package com.quavatro.cyvozo.imchat.utils;

public class NullUtils {
    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isEmptyArray(Object[] object) {
        if (object == null || object.length == 0) {
            return true;
        }
        return false;
    }
}
