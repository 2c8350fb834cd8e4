package com.quavatro.cyvozo.monitor.api;

import com.quavatro.cyvozo.monitor.model.storage.StorageModel;

public interface StorageInfoChangeListener {

    void onStorageChange(StorageModel model);
}
