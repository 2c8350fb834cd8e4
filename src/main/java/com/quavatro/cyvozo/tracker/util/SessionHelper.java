package com.quavatro.cyvozo.tracker.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tracking session: a new id is made when none exists or when the last event is more than
 * SESSION_TIMEOUT_MS old. The id and its last use are kept in preferences, so a restart within
 * the timeout keeps the session.
 */
public final class SessionHelper {

    public interface SessionIdGenerator {
        String generate();
    }

    static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;
    private static final String PREFS = "tracker_session";
    private static final String KEY_ID = "session_id";
    private static final String KEY_LAST = "last_time";

    private static SharedPreferences prefs;
    private static SessionIdGenerator generator;
    private static String sessionId = "";
    private static long lastTime;

    private SessionHelper() {
    }

    public static synchronized void init(Context context, SessionIdGenerator idGenerator) {
        generator = idGenerator;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sessionId = prefs.getString(KEY_ID, "");
        lastTime = prefs.getLong(KEY_LAST, 0L);
    }

    public static synchronized void refreshSession() {
        if (generator == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (sessionId.isEmpty() || now - lastTime > SESSION_TIMEOUT_MS) {
            sessionId = generator.generate();
        }
        lastTime = now;
        prefs.edit().putString(KEY_ID, sessionId).putLong(KEY_LAST, lastTime).apply();
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }
}
