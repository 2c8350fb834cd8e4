package com.quavatro.phonevr.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.belvonix.core.sdk.config.BLEConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A named Bluetooth LE device in range of the phone, played through Robolectric's Bluetooth
 * shadows: it advertises to the LE scans that are running, and, as a C1 controller, accepts the
 * GATT connections the phone opens to it with the NOLO service and reports them connected.
 */
public class NearbyBleDevice {
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final List<BluetoothGatt> accepted = new ArrayList<>();

    public NearbyBleDevice(Context context, String mac, String name) {
        adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
    }

    public BluetoothDevice device() {
        return device;
    }

    /** Advertises once to each LE scan running; answers how many saw it. */
    public int advertise() {
        List<ScanCallback> scans = new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
        for (ScanCallback callback : scans) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
        }
        return scans.size();
    }

    /**
     * Accepts, as a C1 controller, each GATT connection the phone has opened to it since: the GATT
     * offers the NOLO service (its notify and write characteristics) and reports the connection.
     * Answers the connections accepted now.
     */
    public List<BluetoothGatt> acceptConnections() {
        List<BluetoothGatt> now = new ArrayList<>();
        for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
            if (accepted.contains(gatt)) {
                continue;
            }
            BluetoothGattService service = new BluetoothGattService(UUID.fromString(BLEConfig.UUID_SERVICE),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(BLEConfig.UUID_CHARACTERISTIC),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ));
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(BLEConfig.UUID_CHARACTERISTIC_WRITE),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).notifyConnection(device.getAddress());
            accepted.add(gatt);
            now.add(gatt);
        }
        return now;
    }
}
