/*
 * Static entry points that pass app info and the test-environment flag to the wrapper ZegoFactory
 * returns for key -100, and release the factory's instance.
 */
package com.quavatro.meelivevideo.zego;

public class ZegoKeeper {

    /**************************************************
     * ZoeGo Keeper
     **************************************************/

    public static void setZegoAppInfo(int type, long appId, byte[] signKey) {
        ZegoFactory.getZegoWrapper(-100).setSDKInfo(type, appId, signKey);
    }

    public static void setZegoAppInfo(long appId, byte[] signKey) {
        ZegoFactory.getZegoWrapper(-100).setSDKInfo(appId, signKey);
    }
    /**
     * Goes through ZegoFactory.releaseInstance rather than through the wrapper.
     */
    public static void releaseZegoSDK() {
        ZegoFactory.releaseInstance();
    }

    public static void setZegoTestEnv(boolean test){
        ZegoFactory.getZegoWrapper(-100).setTestEnv(test);
    }
}
