package com.quavatro.cyvozo.tracker.sign;

import com.quavatro.cyvozo.tracker.util.Codec;

public final class ChecksumUtils {

    private ChecksumUtils() {
    }

    /**
     * MD5 over the event time, user id and session id, so the server can check that the three
     * belong together.
     */
    public static String makeChecksum(long time, String uid, String session) {
        String text = time + "|" + (uid == null ? "" : uid) + "|" + (session == null ? "" : session);
        return Codec.md5(text.getBytes());
    }
}
