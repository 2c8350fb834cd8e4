/*
 * Stand-in for com.blakequ.bluetooth_manager_lib (Android BLE manager library, not served by Maven
 * Central): only the members the headset SDK calls, written on Android's Bluetooth API.
 */
package com.blakequ.bluetooth_manager_lib;

import android.content.Context;

import com.blakequ.bluetooth_manager_lib.connect.multiple.MultiConnectManager;
import com.blakequ.bluetooth_manager_lib.scan.BluetoothScanManager;

/**
 * Entry point: one scan manager and one connect manager per process, sharing one options set.
 */
public class BleManager {
    private static BleParamsOptions options = new BleParamsOptions.Builder().build();
    private static BluetoothScanManager scanManager;
    private static MultiConnectManager connectManager;

    public static synchronized BluetoothScanManager getScanManager(Context context) {
        if (scanManager == null) {
            scanManager = new BluetoothScanManager(context.getApplicationContext());
        }
        return scanManager;
    }

    public static synchronized MultiConnectManager getMultiConnectManager(Context context) {
        if (connectManager == null) {
            connectManager = new MultiConnectManager(context.getApplicationContext());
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
