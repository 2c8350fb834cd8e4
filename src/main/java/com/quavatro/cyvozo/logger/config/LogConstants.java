/*
 * Shared native library names and a trailing-suffix regex.
 */
package com.quavatro.cyvozo.logger.config;

import java.util.regex.Pattern;

public class LogConstants {
    public static String[] nativeLibs = new String[]{"c++_shared", "marsxlog"};

    /**
     * Matches one or more trailing groups of $ plus digits, e.g. "$1$2" at the end of "A$1$2".
     */
    public static final Pattern lambdaSuffixPattern = Pattern.compile("(\\$\\d+)+$");
}
