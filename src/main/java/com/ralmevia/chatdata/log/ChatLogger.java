package com.ralmevia.chatdata.log;

import com.ralmevia.chatdata.ChatDataCenter;

/**
 * Writes one line per store step to the data center's log printer.
 */
public final class ChatLogger {
    private ChatLogger() {
    }

    public static void log(String tag, String method, Object data) {
        ChatDataCenter.logPrinter.println(tag + "." + method + ": " + data);
    }
}
