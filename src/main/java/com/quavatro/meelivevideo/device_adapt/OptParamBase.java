/*
 * Holds one enable flag, false until set, that VideoEncParams.setParam turns on.
 */
package com.quavatro.meelivevideo.device_adapt;

public class OptParamBase {
    private boolean    mIsEnable = false;

    public boolean getEnableStatus() {
        return mIsEnable;
    }

    public void setEnableStatus(boolean status) {
        this.mIsEnable = status;
    }
}
