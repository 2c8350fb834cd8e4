package com.quavatro.meelivevideo.zego;

/**
 * The Zego app's sign key for an app id. This build holds no Zego account, so no key is given
 * and ZegoSaber stays uninitialised.
 */
public class ZegoAppHelper {

    public static byte[] requestSignKey(long appId) {
        return null;
    }
}
