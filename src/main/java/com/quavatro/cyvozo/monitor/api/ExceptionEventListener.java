package com.quavatro.cyvozo.monitor.api;

import com.quavatro.cyvozo.monitor.model.crash.CrashModel;

/** Told of each uncaught exception before the previous handler gets it. */
public interface ExceptionEventListener {

    void onException(CrashModel model);
}
