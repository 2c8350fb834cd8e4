package com.quavatro.cyvozo.business.game.live.model;

/**
 * The code a game room model hands its callback: the server's code (0 is success) as it came,
 * and -1 for any failure below the server (a negative transport code), as the callbacks' failure
 * path already uses.
 */
public final class ResultCodeMapper {

    private ResultCodeMapper() {
    }

    public static int normalizeCode(int code) {
        return code < 0 ? -1 : code;
    }
}
