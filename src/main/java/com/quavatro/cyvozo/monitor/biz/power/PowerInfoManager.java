/*
 * Keeps the latest power reading as one replaceable reference that starts as an empty PowerModel.
 * updatePowerInfo swaps it whole, and PowerTrackTask reads it.
 */
package com.quavatro.cyvozo.monitor.biz.power;

import com.quavatro.cyvozo.monitor.model.power.PowerModel;

public class PowerInfoManager {

    private static final PowerInfoManager sInstance = new PowerInfoManager();

    private PowerModel mPowerModel;

    public static PowerInfoManager getInstance() {
        return sInstance;
    }

    private PowerInfoManager() {
        mPowerModel = new PowerModel();
    }

    public PowerModel getPowerModel() {
        return mPowerModel;
    }

    public void updatePowerInfo(PowerModel powerModel) {
        this.mPowerModel = powerModel;
    }
}
