/*
 * Stand-in for com.blakequ.bluetooth_manager_lib (Android BLE manager library, not served by Maven
 * Central): only the members the headset SDK calls, written on Android's Bluetooth API.
 */
package com.blakequ.bluetooth_manager_lib.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothUtils {
    private static BluetoothUtils instance;
    private final Context context;

    private BluetoothUtils(Context context) {
        this.context = context;
    }

    public static synchronized BluetoothUtils getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new BluetoothUtils(app);
        }
        return instance;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isBluetoothIsEnable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * The classic-Bluetooth (BTC) controllers among the given devices: those named NOLO_BTC*.
     */
    public List<BluetoothDevice> getBTCDevice(Set<BluetoothDevice> devices) {
        List<BluetoothDevice> result = new ArrayList<>();
        if (devices != null) {
            for (BluetoothDevice device : devices) {
                String name = device.getName();
                if (name != null && name.contains("NOLO_BTC")) {
                    result.add(device);
                }
            }
        }
        return result;
    }
}
