package com.quavatro.cyvozo.monitor.api;

import android.content.Context;

/**
 * The context the monitors share: the bound application context and the directory monitor logs go to.
 */
public interface MonitorContext {

    Context getContext();

    void bindContext(Context context);

    String getMonitorPath();

    void setMonitorPath(String path);

    /** The app's data directory. */
    String getDataDir();

    /** The app's directory on external storage, or null when there is none. */
    String getExternalDataDir();
}
