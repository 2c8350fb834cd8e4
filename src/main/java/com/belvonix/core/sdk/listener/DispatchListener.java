package com.belvonix.core.sdk.listener;

/**
 * These are callbacks for headset power and firmware events.
 */
public interface DispatchListener {
    /**
     * 头显开关机状态
     * @param handler 句柄
     * @param status 开关机状态
     */
    void onBootUpOrDown(int handler,int status);
    /**
     * 头显固件信息查询
     * @param FwVersion 固件版本号
     */
    void onFirmWareInfo(int FwVersion);
}
