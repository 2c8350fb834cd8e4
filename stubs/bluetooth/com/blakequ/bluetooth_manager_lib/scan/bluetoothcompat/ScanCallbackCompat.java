/*
 * Stand-in for com.blakequ.bluetooth_manager_lib (Android BLE manager library, not served by Maven
 * Central): only the members the headset SDK calls, written on Android's Bluetooth API.
 */
package com.blakequ.bluetooth_manager_lib.scan.bluetoothcompat;

import java.util.List;

public abstract class ScanCallbackCompat {
    public void onScanResult(int callbackType, ScanResultCompat result) {
    }

    public void onBatchScanResults(List<ScanResultCompat> results) {
    }

    public void onScanFailed(int errorCode) {
    }
}
