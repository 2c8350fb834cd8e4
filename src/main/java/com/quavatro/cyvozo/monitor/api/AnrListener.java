package com.quavatro.cyvozo.monitor.api;

import com.quavatro.cyvozo.monitor.model.anr.AnrModel;

/** Told of each ANR the detector finds. */
public interface AnrListener {

    void onAnr(AnrModel model);
}
