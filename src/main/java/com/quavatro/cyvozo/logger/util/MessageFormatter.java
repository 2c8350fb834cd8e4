/*
 * Replaces each "%s" in the pattern, in order, with the next argument. Arguments left over are
 * appended in brackets, and "%s" markers left over stay as literal text.
 */
package com.quavatro.cyvozo.logger.util;

public class MessageFormatter {
    public static String format(String pattern, Object... args) {
        // A null pattern becomes the text "null".
        String string = String.valueOf(pattern);
        // The capacity is only an estimate of 16 characters per argument; the builder grows if
        // needed.
        StringBuilder builder = new StringBuilder(string.length() + (16 * args.length));
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            int placeholderStart = string.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(string, templateStart, placeholderStart);
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(string, templateStart, string.length());

        // Example: format("x=%s", 1, 2) gives "x=1 [2]", while format("%s and %s", "a") gives "a
        // and %s".
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }
        return builder.toString();
    }
}
