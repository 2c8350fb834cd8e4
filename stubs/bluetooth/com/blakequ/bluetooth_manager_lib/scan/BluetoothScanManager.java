/*
 * Stand-in for com.blakequ.bluetooth_manager_lib (Android BLE manager library, not served by Maven
 * Central): only the members the headset SDK calls, written on Android's Bluetooth API.
 */
package com.blakequ.bluetooth_manager_lib.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blakequ.bluetooth_manager_lib.BleManager;
import com.blakequ.bluetooth_manager_lib.BleParamsOptions;
import com.blakequ.bluetooth_manager_lib.scan.bluetoothcompat.ScanCallbackCompat;
import com.blakequ.bluetooth_manager_lib.scan.bluetoothcompat.ScanResultCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Cyclic BLE scan: scans for the scan period, reports onScanOver, waits the between-scan period
 * and scans again until stopCycleScan. Background mode uses the background periods.
 */
public class BluetoothScanManager {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean backgroundMode;
    private boolean cycling;
    private boolean scanning;
    private ScanOverListener scanOverListener;
    private ScanCallbackCompat scanCallbackCompat;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (scanCallbackCompat != null) {
                scanCallbackCompat.onScanResult(callbackType, new ScanResultCompat(result));
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            if (scanCallbackCompat != null) {
                List<ScanResultCompat> list = new ArrayList<>();
                for (ScanResult r : results) {
                    list.add(new ScanResultCompat(r));
                }
                scanCallbackCompat.onBatchScanResults(list);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            scanning = false;
            if (scanCallbackCompat != null) {
                scanCallbackCompat.onScanFailed(errorCode);
            }
        }
    };

    private final Runnable endPeriod = new Runnable() {
        @Override
        public void run() {
            stopLeScan();
            if (scanOverListener != null) {
                scanOverListener.onScanOver();
            }
            if (cycling) {
                handler.postDelayed(startPeriod, options().getBetweenScanPeriod(backgroundMode));
            }
        }
    };

    private final Runnable startPeriod = new Runnable() {
        @Override
        public void run() {
            if (cycling) {
                startLeScan();
            }
        }
    };

    public BluetoothScanManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public void setScanOverListener(ScanOverListener listener) {
        this.scanOverListener = listener;
    }

    public void setScanCallbackCompat(ScanCallbackCompat callback) {
        this.scanCallbackCompat = callback;
    }

    /**
     * Starts the scan cycle at once, restarting the current period if one is running.
     */
    public void startScanNow() {
        handler.removeCallbacks(startPeriod);
        handler.removeCallbacks(endPeriod);
        stopLeScan();
        cycling = true;
        startLeScan();
    }

    public void stopCycleScan() {
        cycling = false;
        handler.removeCallbacks(startPeriod);
        handler.removeCallbacks(endPeriod);
        stopLeScan();
    }

    public boolean isScanning() {
        return scanning;
    }

    private void startLeScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) {
            scanCallback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            return;
        }
        scanner.startScan(scanCallback);
        scanning = true;
        handler.postDelayed(endPeriod, options().getScanPeriod(backgroundMode));
    }

    private void stopLeScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        BluetoothLeScanner scanner = scanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    private BluetoothLeScanner scanner() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        return adapter.getBluetoothLeScanner();
    }

    private static BleParamsOptions options() {
        return BleManager.getBleParamsOptions();
    }
}
