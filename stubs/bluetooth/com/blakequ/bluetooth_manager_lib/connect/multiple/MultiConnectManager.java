/*
 * Stand-in for com.blakequ.bluetooth_manager_lib (Android BLE manager library, not served by Maven
 * Central): only the members the headset SDK calls, written on Android's Bluetooth API.
 */
package com.blakequ.bluetooth_manager_lib.connect.multiple;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blakequ.bluetooth_manager_lib.BleManager;
import com.blakequ.bluetooth_manager_lib.BleParamsOptions;
import com.blakequ.bluetooth_manager_lib.connect.BluetoothSubScribeData;
import com.blakequ.bluetooth_manager_lib.connect.ConnectState;
import com.blakequ.bluetooth_manager_lib.connect.ConnectStateListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connects the queued addresses over GATT, discovers services, switches on the subscribed
 * notifications and hands every GATT event to the caller's callback. While the fixed reconnect is
 * on, a queued device that drops is connected again after the options' reconnect delay.
 */
public class MultiConnectManager {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> queue = new CopyOnWriteArrayList<>();
    private final Map<String, BluetoothGatt> gatts = new LinkedHashMap<>();
    private final Map<String, ConnectState> states = new LinkedHashMap<>();
    private final Map<String, Integer> reconnectTries = new LinkedHashMap<>();
    private final List<BluetoothSubScribeData> subscribeData = new ArrayList<>();
    private final List<ConnectStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private BluetoothGattCallback gattCallback;
    private String serviceUUID;
    private boolean fixConn;

    private final BluetoothGattCallback internalCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt.getDevice().getAddress();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                reconnectTries.remove(address);
                setState(address, ConnectState.CONNECTED);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                setState(address, ConnectState.NORMAL);
                scheduleReconnect(address);
            }
            if (gattCallback != null) {
                gattCallback.onConnectionStateChange(gatt, status, newState);
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                subscribe(gatt);
            }
            if (gattCallback != null) {
                gattCallback.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (gattCallback != null) {
                gattCallback.onCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (gattCallback != null) {
                gattCallback.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (gattCallback != null) {
                gattCallback.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (gattCallback != null) {
                gattCallback.onDescriptorWrite(gatt, descriptor, status);
            }
        }
    };

    public MultiConnectManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setBluetoothGattCallback(BluetoothGattCallback callback) {
        this.gattCallback = callback;
    }

    public void setServiceUUID(String serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public void addBluetoothSubscribeData(BluetoothSubScribeData data) {
        subscribeData.add(data);
    }

    public void removeConnectStateListener(ConnectStateListener listener) {
        stateListeners.remove(listener);
    }

    public void addDeviceToQueue(String address) {
        if (address != null && !queue.contains(address)) {
            queue.add(address);
        }
    }

    public void removeDeviceFromQueue(String address) {
        queue.remove(address);
        reconnectTries.remove(address);
    }

    public boolean containsDevice(String address) {
        return queue.contains(address);
    }

    /**
     * Connects every queued address that is not connected or connecting, up to the options'
     * maximum number of devices, and turns the fixed reconnect on.
     */
    public synchronized void startConnect() {
        fixConn = true;
        int max = BleManager.getBleParamsOptions().getMaxConnectDeviceNum();
        int active = 0;
        for (ConnectState s : states.values()) {
            if (s != ConnectState.NORMAL) {
                active++;
            }
        }
        for (String address : queue) {
            if (active >= max) {
                break;
            }
            if (getDeviceState(address) == ConnectState.NORMAL) {
                connect(address);
                active++;
            }
        }
    }

    public void stopFixConn() {
        fixConn = false;
        handler.removeCallbacksAndMessages(null);
    }

    public ConnectState getDeviceState(String address) {
        ConnectState state = states.get(address);
        return state == null ? ConnectState.NORMAL : state;
    }

    /**
     * The first connected address, or null when nothing is connected.
     */
    public String isConnectedDevice() {
        for (Map.Entry<String, ConnectState> e : states.entrySet()) {
            if (e.getValue() == ConnectState.CONNECTED) {
                return e.getKey();
            }
        }
        return null;
    }

    public List<String> getAllConnectedDevice() {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, ConnectState> e : states.entrySet()) {
            if (e.getValue() == ConnectState.CONNECTED) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    public List<BluetoothDevice> getConnectedDevice() {
        List<BluetoothDevice> result = new ArrayList<>();
        for (String address : getAllConnectedDevice()) {
            BluetoothGatt gatt = gatts.get(address);
            if (gatt != null) {
                result.add(gatt.getDevice());
            }
        }
        return result;
    }

    public void disconnect(String address) {
        BluetoothGatt gatt = gatts.get(address);
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void close(String address) {
        BluetoothGatt gatt = gatts.remove(address);
        if (gatt != null) {
            gatt.close();
        }
        setState(address, ConnectState.NORMAL);
    }

    public void closeAll() {
        for (String address : new ArrayList<>(gatts.keySet())) {
            close(address);
        }
    }

    /**
     * Closes every link and forgets the queue; settings and the callback stay for later use.
     */
    public void release() {
        stopFixConn();
        closeAll();
        queue.clear();
        states.clear();
        reconnectTries.clear();
    }

    private void connect(String address) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        setState(address, ConnectState.CONNECTING);
        BluetoothGatt old = gatts.remove(address);
        if (old != null) {
            old.close();
        }
        gatts.put(address, device.connectGatt(context, false, internalCallback));
    }

    private void scheduleReconnect(final String address) {
        if (!fixConn || !queue.contains(address)) {
            return;
        }
        BleParamsOptions options = BleManager.getBleParamsOptions();
        Integer done = reconnectTries.get(address);
        final int tries = done == null ? 1 : done + 1;
        if (tries > options.getReconnectMaxTimes()) {
            return;
        }
        reconnectTries.put(address, tries);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fixConn && queue.contains(address) && getDeviceState(address) == ConnectState.NORMAL) {
                    connect(address);
                }
            }
        }, options.getReconnectDelay(tries));
    }

    private void subscribe(BluetoothGatt gatt) {
        BluetoothGattService service = serviceUUID == null ? null : gatt.getService(UUID.fromString(serviceUUID));
        if (service == null) {
            return;
        }
        for (BluetoothSubScribeData data : subscribeData) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(data.getCharacteristicNotify());
            if (characteristic == null) {
                continue;
            }
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }
    }

    private void setState(String address, ConnectState state) {
        if (state == ConnectState.NORMAL && !gatts.containsKey(address)) {
            states.remove(address);
        } else {
            states.put(address, state);
        }
        for (ConnectStateListener l : stateListeners) {
            l.onConnectStateChanged(address, state);
        }
    }
}
