/*
 * Stand-in for com.blakequ.bluetooth_manager_lib (Android BLE manager library, not served by Maven
 * Central): only the members the headset SDK calls, written on Android's Bluetooth API.
 */
package com.blakequ.bluetooth_manager_lib.scan.bluetoothcompat;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

public class ScanResultCompat {
    private final BluetoothDevice device;
    private final int rssi;

    public ScanResultCompat(ScanResult result) {
        this.device = result.getDevice();
        this.rssi = result.getRssi();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }
}
