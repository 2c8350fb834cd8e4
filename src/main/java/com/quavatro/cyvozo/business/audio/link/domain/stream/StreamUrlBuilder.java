package com.quavatro.cyvozo.business.audio.link.domain.stream;

import android.text.TextUtils;

/**
 * Builds the address an audio room's stream is pulled from or pushed to: the server's address
 * tagged with the user (and the seat) it belongs to.
 */
public class StreamUrlBuilder {

    private StreamUrlBuilder() {
    }

    /** The room's stream of user uid; an empty address stays empty. */
    public static String build(String uid, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return appendParam(url, "uid", uid == null ? "" : uid);
    }

    /** The stream of the user uid on seat slot; an empty address stays empty. */
    public static String build(int slot, int uid, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return appendParam(build(String.valueOf(uid), url), "slot", String.valueOf(slot));
    }

    private static String appendParam(String url, String name, String value) {
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + name + "=" + value;
    }
}
