/*
 * Bridges the share library's Logger to the app's logging: warn and info go to IKLog as
 * "tag:message", and debug goes straight to Android's Log.
 */
package com.quavatro.cyvozo.sharecomponent.adapter;

import android.util.Log;

import com.wellara.share.util.Logger;
import com.quavatro.cyvozo.logger.IKLog;

public class ShareLogAdapter implements Logger {
    @Override
    public void warn(String tag, String log) {
        IKLog.warn(tag + ":" + log);
    }

    @Override
    public void info(String tag, String log) {
        IKLog.info(tag + ":" + log);
    }

    @Override
    public void debug(String tag, String log) {
        Log.d(tag, log);
    }
}
