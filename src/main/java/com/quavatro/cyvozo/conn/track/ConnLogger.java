/*
 * Routes the connection library's Logger calls to IKLog or android.util.Log, joining tag and
 * message as "tag: msg".
 */
package com.quavatro.cyvozo.conn.track;

import android.util.Log;

import com.wellara.conn.core.support.Logger;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.logger.IKLog;

public class ConnLogger implements Logger {

    @Override
    public void error(String tags, String msg, Throwable throwable) {
        IKLog.error("%s: %s, exception: %s", tags, msg, formatStackTrace(throwable));
    }

    /**
     * Turns a throwable into its full stack trace text, or "none" when it is null, so error lines
     * always carry an exception part.
     */
    private String formatStackTrace(Throwable throwable) {
        return Optional.ofNullable(throwable)
                .map(Log::getStackTraceString)
                .orElse("none");
    }

    @Override
    public void debug(String tag, String msg) {
        IKLog.warn(tag + ": " + msg);
    }

    @Override
    public void warn(String tag, String msg) {
        IKLog.info(tag + ": " + msg);
    }

    @Override
    public void info(String tag, String msg) {
        Log.d(tag, msg);
    }
}
