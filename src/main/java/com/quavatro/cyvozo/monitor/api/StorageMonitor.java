package com.quavatro.cyvozo.monitor.api;

import com.quavatro.cyvozo.monitor.model.storage.StorageConfig;

public interface StorageMonitor {

    void startExternalStorageMonitor(StorageConfig config, StorageInfoChangeListener listener);

    void startInnerStorageMonitor(StorageConfig config, StorageInfoChangeListener listener);

    void stopExternalStorageMonitor();

    void stopInnerStorageMonitor();

    void stopMonitor();
}
