// Stand-in for KronosRoom, the Java binding of the native Kronos real-time room engine (libKronos), which is not in
// this build. It keeps the room's settings; with no engine to dispatch a stream, login answers -1 and play asks nothing,
// so VideoPlayer's streamInfoCallback is never called from here.
package com.quavatro.meelivevideo;

public class KronosRoom {
    private static int sEnv;
    private static String sUserId;

    private final VideoPlayer mPlayer;
    private String mRoomId;
    private String mStreamUrl;
    private int mSlot;
    private int mDisSlot;
    private boolean mPlaying;

    public KronosRoom(VideoPlayer player) {
        mPlayer = player;
    }

    public static void kronosSetKrnsEnv(int env) { sEnv = env; }

    public static void kronosSetUserID(String uid) { sUserId = uid; }

    /** -1: no room engine to log in to. */
    public int initRoomManager(String roomId, String uid, int flag) {
        mRoomId = roomId;
        return -1;
    }

    public void kronosSetRoomInfo(String streamUrl, String roomId, int slot, int disSlot) {
        mStreamUrl = streamUrl;
        mRoomId = roomId;
        mSlot = slot;
        mDisSlot = disSlot;
    }

    public void kronosStartGetInfo() { }

    public void kronosStartPlay(String roomId, int slot) {
        mRoomId = roomId;
        mSlot = slot;
        mPlaying = true;
    }

    public void kronosStopPlay() { mPlaying = false; }

    public void kronosRedispatch(boolean force, long ssrc) { }

    public void release() {
        mPlaying = false;
        mRoomId = null;
    }
}
