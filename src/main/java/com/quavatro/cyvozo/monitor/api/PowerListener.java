package com.quavatro.cyvozo.monitor.api;

import com.quavatro.cyvozo.monitor.model.power.PowerModel;

public interface PowerListener {

    void onPowerChange(PowerModel model);
}
