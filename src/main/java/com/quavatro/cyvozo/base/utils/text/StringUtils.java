/*
 * Null-safe checks for absent text. isBlank also treats whitespace-only strings as blank, because
 * trim removes characters up to U+0020; isEmpty only tests length.
 */
package com.quavatro.cyvozo.base.utils.text;

import java.util.Random;

public class StringUtils {
    private static final Random random = new Random(System.currentTimeMillis());

    public static boolean isBlank(String input) {
        return input == null || input.trim().length() == 0;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
