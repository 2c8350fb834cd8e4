/*
 * Lazily created singleton holding one ZegoLiveRoom plus an app id and sign key. initSDK zeroes
 * the id, asks ZegoAppHelper for a key for that id and hands both to init. releaseSDK clears the
 * static ZegoLiveRoom settings before uninitializing the held instance.
 */
package com.quavatro.meelivevideo.zego;

import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * 为 Zego 二次包装的单例类，简化 Zego 的调用流程
 */
public class ZegoSaber {
    private static ZegoSaber mInstance = null;
    private ZegoLiveRoom mZegoLiveRoom = new ZegoLiveRoom();
    private long mAppID = 0;
    private byte[] mSignKey = null;

    private ZegoSaber() {

    }

    public static ZegoSaber getInstance() {
        // Double-checked creation: the outer test skips the lock once an instance exists, and the
        // inner test stops two threads that both saw null from building two instances.
        if (mInstance == null) {
            synchronized (ZegoSaber.class) {
                if (mInstance == null) {
                    mInstance = new ZegoSaber();
                }
            }
        }

        return mInstance;
    }

    public void initSDK() {
        mAppID = 0L; // Zego app id placeholder
        mSignKey = ZegoAppHelper.requestSignKey(mAppID);
        init(mAppID, mSignKey);
    }

    private void init(long appId, byte[] signKey) {
        if (mAppID == 0) {
            return;
        }
    }

    public ZegoLiveRoom getZegoLiveRoom() {
        return mZegoLiveRoom;
    }

    public void releaseSDK() {
        ZegoLiveRoom.setTestEnv(false);
        ZegoLiveRoom.enableExternalRender(false);
        ZegoLiveRoom.setVideoCaptureFactory(null);
        ZegoLiveRoom.setVideoFilterFactory(null);

        mZegoLiveRoom.unInitSDK();
    }
}
