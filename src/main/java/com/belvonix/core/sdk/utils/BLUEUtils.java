package com.belvonix.core.sdk.utils;

import android.bluetooth.BluetoothAdapter;

public class BLUEUtils {
    /**
     * 蓝牙适配器是否已打开；设备没有蓝牙时为 false
     */
    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
