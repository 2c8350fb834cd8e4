/*
 * Answers device capability questions about beauty, filters, HD recording and codec type by asking
 * the adapt helper from AdaptConfigMgr, with static force flags that can short-circuit some of
 * these checks to true.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;

public class DeviceFeatureUtils {
    /**
     * When true, both isBeautySupported and isVideoFilterSupported return true without consulting
     * the device adapter.
     */
    private static boolean forceBeauty = false;
    private static boolean forceDefault = false;
    /**
     * When true, isRecordHdSupported returns true without consulting the adapter.
     */
    private static boolean forceRecordHd = false;

    /**
     * 是否支持美颜功能（旧的美颜和新的滤镜）
     */
    public static boolean isBeautySupported() {
        if(forceBeauty){
            return true;
        }else {
            return AdaptConfigMgr.getInstance().getAdaptHelper().isSupportSTBeauty();
        }
    }


    public static boolean isRecordHdSupported() {
        if (forceRecordHd) {
            return true;
        } else {
            return AdaptConfigMgr.getInstance().getAdaptHelper().isSupportRecordHd();
        }
    }

    /**
     * 是否支持使用滤镜
     */
    public static boolean isVideoFilterSupported() {
        if (forceBeauty) {
            return true;
        } else {
            return AdaptConfigMgr.getInstance().getAdaptHelper().isSupportVideoFilter();
        }
    }

    /**
     * 是否是硬编
     */
    public static boolean isHardwareRecordCodec() {
        // No force flag applies here; the result is true only when the reported record codec type
        // equals 1.
        return AdaptConfigMgr.getInstance().getAdaptHelper().getRecordCodecType() == 1;

    }

}
