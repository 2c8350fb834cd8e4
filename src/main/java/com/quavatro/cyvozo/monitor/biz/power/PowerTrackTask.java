/*
 * On each timer tick, passes whatever power model PowerInfoManager holds to the listener, whether
 * or not it changed since the last tick. With no listener, a tick does nothing.
 */
package com.quavatro.cyvozo.monitor.biz.power;

import com.quavatro.cyvozo.monitor.api.PowerListener;
import com.quavatro.cyvozo.monitor.model.power.PowerConfig;
import com.quavatro.cyvozo.monitor.model.power.PowerModel;

import java.util.TimerTask;

public class PowerTrackTask extends TimerTask {

    private PowerConfig powerConfig;
    private PowerListener powerListener;

    public PowerTrackTask(PowerConfig config, PowerListener listener) {
        powerConfig = config;
        powerListener = listener;
    }

    @Override
    public void run() {
        PowerModel model = PowerInfoManager.getInstance().getPowerModel();
        if (powerListener != null) {
            powerListener.onPowerChange(model);
        }
    }
}
