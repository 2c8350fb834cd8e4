/*
 * Stand-in for com.blakequ.bluetooth_manager_lib (Android BLE manager library, not served by Maven
 * Central): only the members the headset SDK calls, written on Android's Bluetooth API.
 */
package com.blakequ.bluetooth_manager_lib;

import android.content.Context;

import com.blakequ.bluetooth_manager_lib.connect.multiple.MultiConnectManager;
import com.blakequ.bluetooth_manager_lib.scan.BluetoothScanManager;

/**
 * Entry point: one scan manager and one connect manager per application, sharing one options set.
 */
public class BleManager {
    private static BleParamsOptions options = new BleParamsOptions.Builder().build();
    private static BluetoothScanManager scanManager;
    private static MultiConnectManager connectManager;

    public static synchronized BluetoothScanManager getScanManager(Context context) {
        Context app = context.getApplicationContext();
        if (scanManager == null || scanManager.getContext() != app) {
            scanManager = new BluetoothScanManager(app);
        }
        return scanManager;
    }

    public static synchronized MultiConnectManager getMultiConnectManager(Context context) {
        Context app = context.getApplicationContext();
        if (connectManager == null || connectManager.getContext() != app) {
            connectManager = new MultiConnectManager(app);
        }
        return connectManager;
    }

    public static void setBleParamsOptions(BleParamsOptions bleParamsOptions) {
        options = bleParamsOptions;
    }

    public static BleParamsOptions getBleParamsOptions() {
        return options;
    }
}
