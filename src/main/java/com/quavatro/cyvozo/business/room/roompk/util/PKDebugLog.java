/*
 * Debug hooks for PK, called from PK code. Only the logging methods do anything; the state, layout
 * and avatar hooks have empty bodies and ignore their arguments.
 */
package com.quavatro.cyvozo.business.room.roompk.util;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavatro.cyvozo.logger.IKLog;

/**
 * PK调试日志，除日志输出外均为空实现
 */

public class PKDebugLog {

    public static void resetState() {

    }

    public static void setCountdown(long countdown) {
    }

    public static void setPkId(long pkId) {

    }

    public static void updateProgress(double myScore, int oppentScore, int id) {
    }

    public static void attachLayout(FrameLayout layout) {
    }

    /**
     * Writes through IKLog.info with the "PKDebugTag: " prefix.
     */
    public static void logDebug(String msg) {
        IKLog.info("PKDebugTag: " + msg);
    }

    /**
     * Produces the same output as logDebug; there is no separate trace level.
     */
    public static void logTrace(String msg) {
        IKLog.info("PKDebugTag: " + msg);
    }

    /**
     * Logs the fixed text "layout" through logDebug.
     */
    public static void logLayout() {
        logDebug("layout");
    }

    public static void setAvatar(int id, ImageView imageView) {
    }
}
