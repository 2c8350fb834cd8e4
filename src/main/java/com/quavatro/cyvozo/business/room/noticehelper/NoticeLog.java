/*
 * Logging entry points for the notice helpers; both method bodies are empty, so calls have no
 * effect.
 */
package com.quavatro.cyvozo.business.room.noticehelper;

public class NoticeLog {

    public static void logObject(String key, Object object) {
    }

    public static void logText(String tag, String text) {
    }
}
