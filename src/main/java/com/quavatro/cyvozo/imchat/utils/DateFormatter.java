package com.quavatro.cyvozo.imchat.utils;

import java.util.Date;

/**
 * Time labels of the chat pages' messages.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /** Turns a message's time into the label shown above it. */
    public interface DateFormatterCallback {
        String formatDate(Date date);
    }
}
