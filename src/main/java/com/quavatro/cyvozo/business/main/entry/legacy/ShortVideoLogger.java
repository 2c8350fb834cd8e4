package com.quavatro.cyvozo.business.main.entry.legacy;

import com.quavatro.cyvozo.logger.IKLog;

/**
 * Hands the player SDK's short video info lines (keyname ShortVideoInfo) to the app log, which
 * the log upload sends on.
 */
public class ShortVideoLogger {
    private static final String TAG = "ShortVideoInfo";
    private static final ShortVideoLogger instance = new ShortVideoLogger();

    private ShortVideoLogger() {
    }

    public static ShortVideoLogger getInstance() {
        return instance;
    }

    public void upload(String text) {
        IKLog.info(TAG, text);
    }
}
