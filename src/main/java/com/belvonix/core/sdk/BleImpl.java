/*
 * Drives a Bluetooth LE controller link and exposes it through the SDK's Proxy interface. Scanning
 * picks out devices whose names carry one of two controller markers, and connecting goes through
 * the library's MultiConnectManager. After services are discovered, a timed series of command
 * writes runs and a 500 ms heartbeat starts. Notification packets are handed to the
 * UsbCustomTransfer native parser, which later answers the pose, battery, state and version
 * getters. The address stored under the SPUtils key BLE_DEVICES_BIND links auto-connect, scan
 * matching and state queries. The first packet that yields a headset chip ID also triggers a
 * one-time network lookup that may start one of two reporting services.
 */
package com.belvonix.core.sdk;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.evledex.mt.MTSdk;
import cn.evledex.mt.service.MTService;
import cn.evledex.mt.util.MobileUtil;
import cn.garnotra.app.iotsdk.MFSDKService;

import com.blakequ.bluetooth_manager_lib.BleManager;
import com.blakequ.bluetooth_manager_lib.BleParamsOptions;
import com.blakequ.bluetooth_manager_lib.connect.BluetoothSubScribeData;
import com.blakequ.bluetooth_manager_lib.connect.ConnectState;
import com.blakequ.bluetooth_manager_lib.connect.ConnectStateListener;
import com.blakequ.bluetooth_manager_lib.connect.multiple.MultiConnectManager;
import com.blakequ.bluetooth_manager_lib.scan.BluetoothScanManager;
import com.blakequ.bluetooth_manager_lib.scan.ScanOverListener;
import com.blakequ.bluetooth_manager_lib.scan.bluetoothcompat.ScanCallbackCompat;
import com.blakequ.bluetooth_manager_lib.scan.bluetoothcompat.ScanResultCompat;
import com.blakequ.bluetooth_manager_lib.util.BluetoothUtils;
import com.google.gson.Gson;
import com.belvonix.androidsdkclient.callback.C1ConnectStatusCallback;
import com.belvonix.androidsdkclient.callback.C1ScanResultCallback;
import com.belvonix.androidsdkclient.callback.ControllerChangeCallback;
import com.belvonix.androidsdkclient.callback.PoseDataListener;
import com.belvonix.androidsdkclient.callback.ServerBindCallback;
import com.belvonix.androidsdkclient.callback.ServerEnvCheckCallback;
import com.belvonix.bean.BleBean;
import com.belvonix.bean.JNICore;
import com.belvonix.bean.NControllerState;
import com.belvonix.bean.NTrackedDevicePose;
import com.belvonix.core.sdk.bean.MoFangConfig;
import com.belvonix.core.sdk.bean.ResponseMapSN;
import com.belvonix.core.sdk.config.Api;
import com.belvonix.core.sdk.config.BLEConfig;
import com.belvonix.core.sdk.listener.DispatchListener;
import com.belvonix.core.sdk.listener.SwitchListener;
import com.belvonix.core.sdk.log.LogNolo;
import com.belvonix.core.sdk.utils.CheckUtils;
import com.belvonix.core.sdk.utils.NetworkUtil;
import com.belvonix.core.sdk.utils.OkHttpUtils;
import com.belvonix.util.SPUtils;
import com.belvonix.usbhost.UsbCustomTransfer;
import com.belvonix.util.MateDataHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A singleton: the private constructor runs iniEnv, and both release() and resetBle() clear
 * mInstance, so the next getInstance call builds a fresh object and repeats the whole setup,
 * including auto-connect.
 */
public class BleImpl extends Proxy {
    /**
     * This listener only logs. Its switch has nothing but a default case, so no state change
     * triggers any action here. release() detaches it from the connect manager.
     */
    ConnectStateListener stateListener = new ConnectStateListener() {
        @Override
        public void onConnectStateChanged(String address, ConnectState state) {
            Log.d(TAG, "onConnectStateChanged: state=" + state);
            switch (state) {
                default:
                    break;
            }
        }
    };
    /**
     * The delay, in milliseconds, that sendDataBle sleeps on the caller's thread after each write
     * it issues.
     */
    private static final int DELAY_TIME = 15;

    /**
     * TAG
     */
    private static final String TAG = "BleImpl";
    /**
     * list ,data
     */
    private ArrayList<BleBean> listDevice;
    /**
     * list , name
     */
    private List<String> listDeviceName;

    /**
     * Set by registC1ScanResultCallBack. It always receives the whole accumulated listDevice
     * rather than only the newest hit, and onScanFailed also notifies it.
     */
    private C1ScanResultCallback c1ScanResultCallBack;
    /**
     * Set by registC1ConnectStatusCallBack. initBLE and enableGattServicesNotification report
     * connected to it; a controller disconnect, a failed service discovery and disconnectC1_
     * report disconnected.
     */
    private C1ConnectStatusCallback c1ConnectStatusCallBack;
    /**
     * ble
     */
    private BluetoothGatt gatt;
    /**
     * Created in iniEnv and set to null by release(). Helpers that check it for null return early
     * afterwards.
     */
    private MultiConnectManager connectManager;
    /**
     * Obtained in iniEnv. scanBle and stopScan do nothing while it is null.
     */
    private BluetoothScanManager scanManager;

    /**
     * Maps each service UUID string to a map from characteristic UUID string to the
     * characteristic. initBLE fills it after a successful discovery and disconnectC1_ clears it.
     * Until it is filled, getBluetoothGattCharacteristic finds nothing, so writeBuffer returns
     * false.
     */
    private HashMap<String, Map<String, BluetoothGattCharacteristic>> servicesMap = new HashMap<>();

    private int cpunt = 0;

    /**
     * Time of the previous isFastEnter call, in epoch milliseconds. It starts at 0, so the first
     * call always counts as slow.
     */
    public long lastClickTime;
    /**
     * Holds the main notify characteristic only inside one setNotify call; it is set and cleared
     * again within that call.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristicR_nolo;
    /**
     * Remembers the OTA characteristic whose notification was last enabled, so the next setNotify
     * for that UUID can switch the old one off first.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristicR_ota;
    /**
     * The write characteristic, looked up lazily by writeBuffer or sendDataBle. disconnectC1_
     * resets it so that the next connection looks it up again from the refreshed servicesMap.
     */
    private BluetoothGattCharacteristic mBleGattCharacteristicW_nolo;
    /**
     * The MAC that switchProveteProtocol connects to. It is reported through listener.onSuccess at
     * the end of the initBLE write sequence, and switchHidProtocol disconnects it.
     */
    private String mCurrentConnectMac;
    /**
     * Kept across calls. switchProveteProtocol replaces it only when given a non-null listener, so
     * an earlier listener keeps receiving results otherwise.
     */
    private SwitchListener listener;
    /**
     * Set to true when switchProveteProtocol starts a connection. If a disconnect arrives while it
     * is still true, it is cleared and the listener gets onFail(-4).
     * enableGattServicesNotification also clears it.
     */
    private boolean isPrivatePro = false;
    /**
     * The window, in milliseconds, within which isFastEnter treats a repeated call as too fast.
     */
    public final int MIN_DELAY_TIME = 2000;
    /**
     * A single-thread scheduler that runs the heartbeat. startHeart creates it on demand;
     * closeHeart shuts it down and sets it to null.
     */
    private ScheduledExecutorService loopService;

    /**
     * Runs on the main looper and handles no messages itself. Message 100 only serves as a marker:
     * switchProveteProtocol posts it and initBLE or switchProveteProtocol removes it. Every
     * delayed write sequence in this class is posted here, so those writes run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * dispatchAboutPartner assigns a new single-thread scheduler to this field on every call,
     * replacing the earlier reference.
     */
    public ExecutorService mThreadPool;
    /**
     * The bound reporting service. While it is null, initMoFang binds and starts the service. Once
     * onServiceConnected has set it, initMoFang configures it directly, and releaseMoFang unbinds
     * it.
     */
    private MFSDKService socketService;
    /**
     * The chip ID passed to initMoFang. onServiceConnected and initMoFang hand it to the service
     * as the serial number.
     */
    private String noloSN;
    /**
     * The nid from the lookup response, passed to initMoFang and given to the service through
     * setMacAddress.
     */
    private String noloMAC;
    /**
     * When non-empty, onServiceConnected passes it to setDevVersion.
     */
    private String version;
    /**
     * Built by initMoFang from the properties in the raw resource confcv1. It stays null when
     * loading or parsing fails, and then setConfig is skipped.
     */
    private MoFangConfig moFangConfig;
    /**
     * Fetched from JNICore.getHmdChipID. An empty value or "unknown" counts as not yet available,
     * so dispatchAboutPartner asks again on the next packet.
     */
    private String hmdChipID;
    /**
     * Private so that getInstance controls creation. All scanner, connect and native setup, plus
     * the auto-connect attempt, happens inside this constructor.
     */
    private BleImpl(Context context) {
        super(context);
        iniEnv();
    }

    /**
     * A one-shot flag. When true, the next matching scan result is connected at once, scanning
     * stops, and the flag is cleared before the connection starts.
     */
    private boolean isImmediately = false;

    /**
     * Reconnects the stored address unless some GATT device is already connected whose name
     * matches the isHuaWeiConnected marker or matches neither controller marker. For example, a
     * stored address of "" leads to no action.
     */
    public void doAutoConnect() {
        Log.d(TAG, "doAutoConnect: ");
        boolean huaWeiConnected = isHuaWeiConnected();
        boolean otherConnected = isOtherConnected();
        if (huaWeiConnected || otherConnected) {
            return;
        }
        try {
            // Exceptions from preference reading or from starting the connection are caught and
            // printed, so the constructor that calls this method still completes.
            String address = (String) SPUtils.get(mContext, "BLE_DEVICES_BIND", "");
            if (!TextUtils.isEmpty(address)) {
                // The address has to be queued before doConnectBLE, because startConnect only acts
                // on queued devices.
                if (connectManager != null)
                    connectManager.addDeviceToQueue(address);
                doConnectBLE(address);
                Log.d(TAG, "doAutoConnect: finish");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the GATT-connected devices and returns true for the first one whose non-empty name
     * contains the marker string in the loop; unnamed devices are skipped.
     */
    private boolean isHuaWeiConnected() {
        // A null context is only logged here; the getSystemService call that follows still runs.
        if (mContext == null) {
            LogNolo.e("BleImpl:isHuaWeiConnected", "context == null了");
        }
        BluetoothManager bluetoothManager= (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        List<BluetoothDevice> connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
        Log.d(TAG, "isHuaWeiConnected: connectedDevices=" + connectedDevices.size());
        for (BluetoothDevice device : connectedDevices) {
            String name = device.getName();
            Log.d(TAG, "isHuaWeiConnected: device=" + name);
            if (!TextUtils.isEmpty(name)) {
                if (name.contains("HUAWEI")) {
                    Log.d(TAG, "isHuaWeiConnected: 处理 huawei ble");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true as soon as a connected GATT device has a non-empty name containing neither
     * controller marker. For example, a connected device named "Watch" returns true, while only
     * unnamed or controller-named devices return false.
     */
    private boolean isOtherConnected() {
        BluetoothManager bluetoothManager= (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        List<BluetoothDevice> connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
        Log.d(TAG, "isOtherConnected: connectedDevices=" + connectedDevices.size());
        for (BluetoothDevice device : connectedDevices) {
            String name = device.getName();
            Log.d(TAG, "isOtherConnected: device=" + name);
            if (!TextUtils.isEmpty(name)) {
                if (!name.contains("NOLO_Controller") && !(name.contains("NOLO_BTC_"))) {
                    Log.d(TAG, "isOtherConnected: 已经连接其他手柄！！");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lighter than release(): it only releases the connect manager and drops the gatt and
     * singleton references. The listener registration and scan callbacks of this object are left
     * in place.
     */
    public void resetBle() {
        Log.d(TAG, "resetBle: ");
        if (connectManager != null){
            connectManager.release();
        }
        gatt = null;
        mInstance = null;

    }

    /**
     * Teardown order: stop both reporting services, disconnect every device, unregister the
     * dispatch listener, then stop reconnecting, detach, close and release the connect manager
     * before the superclass release. Finally the singleton is cleared.
     */
    @Override
    public void release() {
        Log.d(TAG, "release: ");
        releaseMoFang();
        releaseMiGu();
        doDisconnectBLE();

        removeDispatchListener(dispatchListener);
        if (connectManager != null){
            connectManager.stopFixConn();
            connectManager.removeConnectStateListener(stateListener);
            connectManager.closeAll();
            connectManager.release();
            connectManager=null;
        }
        super.release();
        gatt = null;
        mInstance = null;
    }

    private static BleImpl mInstance;

    /**
     * Creation is guarded by the class lock. The context is used only by the call that creates the
     * instance; later calls ignore their argument.
     */
    public static BleImpl getInstance(Context context) {
        synchronized (BleImpl.class) {
            if (mInstance == null) {
                mInstance = new BleImpl(context);
            }
        }

        return mInstance;
    }

    /**
     * The native transfer object is set up first, because the GATT callbacks registered later pass
     * packets into it. The scan and connect callbacks are installed before doAutoConnect so that
     * the events of the automatic connection are handled.
     */
    public void iniEnv() {
        addDispatchListener(BleImpl.class.getSimpleName(), dispatchListener);
        iniUsbCustomTransfer();

        // Push mode is on only when the app metadata equals "dataPush". In that mode the pose,
        // battery and state getters return cached values for device types 0 to 3 instead of asking
        // the native layer.
        appDataSourceMateData = MateDataHelper.readAppDataSourceMateData(mContext);
        if (!TextUtils.isEmpty(appDataSourceMateData)) {
            if ("dataPush".equals(appDataSourceMateData)) {
                usePushData = true;
            }
        }

        if (listDevice == null) {
            listDevice = new ArrayList<>();
        }
        if (listDeviceName == null) {
            listDeviceName = new ArrayList<>();
        }
        //初始化扫描和连接管理
        scanManager = BleManager.getScanManager(mContext);
        // Runs the scanner in background mode, in which the background scan timings from
        // initBleEnv apply.
        scanManager.setBackgroundMode(true);

        connectManager = BleManager.getMultiConnectManager(mContext);
        initBleEnv();

        initScanEnv();
        initBleConnEnv();
        doAutoConnect();

    }

    /**
     * Registered in iniEnv under this class's simple name and removed in release(). Boot up or
     * down events are ignored; firmware-info requests become a command write through
     * queryFirmWareInfo.
     */
    DispatchListener dispatchListener = new DispatchListener() {
        @Override
        public void onBootUpOrDown(int type, int state) {
        }

        @Override
        public void onFirmWareInfo(int type) {
            //查询固件信息
            queryFirmWareInfo(type);
        }
    };

    /**
     * These are global library options. Background scans last 10 s with 300 s between them,
     * foreground scans last 10 s with 5 s between them, at most one device is connected,
     * reconnects start from a 1000 ms base with no retry limit using strategy 4, and a connect
     * attempt times out after 20 s.
     */
    private void initBleEnv() {
        BleParamsOptions options = new BleParamsOptions.Builder().setBackgroundBetweenScanPeriod(300000)
                .setBackgroundScanPeriod(10000).setForegroundBetweenScanPeriod(5000).setForegroundScanPeriod(10000)
                .setDebugMode(false).setMaxConnectDeviceNum(1).setReconnectBaseSpaceTime(1000).setReconnectMaxTimes(Integer.MAX_VALUE)
                .setReconnectStrategy(4).setReconnectedLineToExponentTimes(5).setConnectTimeOutTimes(20000).build();

        BleManager.setBleParamsOptions(options);
    }

    private void initBleConnEnv() {
        // The connect manager forwards GATT events here, so this callback drives connection state,
        // packet intake and post-discovery setup.
        connectManager.setBluetoothGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                             int status) {
                // A failed read is only logged; nothing is retried.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    LogNolo.e(TAG, "fail to read characteristic");
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                              int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    LogNolo.e(TAG, "fail to write characteristic");
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                // Only 15- or 20-byte notifications reach the native parser. A 20-byte packet is
                // passed on, for example, while a 64-byte one is logged and dropped. Each accepted
                // packet also runs the chip-ID reporting check.
                byte mByte[] = characteristic.getValue();

                // The length check comes before the null check on usbCustomTransfer, so a packet
                // of the wrong size is logged even when the parser does not exist.
                if (mByte.length == 15 || mByte.length == 20) {
                    if (usbCustomTransfer == null) {
                        Log.e(TAG, "usbCustomTransfer == null");
                        return;
                    }
                    usbCustomTransfer.sendDataToResolveWithOnePackage(mByte);
                    dispatchAboutPartner();
                } else {
                    Log.d(TAG, "onRecive: 数据长度异常==" + mByte.length);
                }
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                LogNolo.d(TAG, "onConnectionStateChange: 连接状态 ==> " + (newState == BluetoothProfile.STATE_CONNECTED));
                BluetoothDevice device = gatt.getDevice();
                String deviceName = device.getName();
                String address = device.getAddress();
                LogNolo.d(TAG, "onConnectionStateChange: 连接State ==> " + device.getBondState());
                // Events from unnamed devices, or from devices without a controller marker in
                // their name, change no state here.
                if (!TextUtils.isEmpty(deviceName)) {
                    if (deviceName.contains("NOLO_Controller") || deviceName.contains("NOLO_BTC_")) {
                        // Only devices named like NOLO controllers are handled.
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            UnityEnginer.isBleConnect = true;

                            // After 1500 ms the 64-byte buffer starting with 0xEE is written
                            // again. writeBuffer returns false if services have not been
                            // discovered by then, and that result is only logged.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    byte[] bytes = new byte[64];
                                    bytes[0] = (byte) 0XEE;
                                    boolean writeResult = writeBuffer(bytes);
                                    Log.e(TAG, "1500毫秒后再次发送切换指令结果 ==> " + writeResult);
                                }
                            }, 1500);
                            // Tells the native layer the link state: 1 on connect, 0 on
                            // disconnect.
                            usbCustomTransfer.setSoConectedStatus(1);
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            UnityEnginer.isBleConnect = false;
                            // A disconnect during a protocol switch ends it as a failure with code
                            // -4, and the flag is cleared so that the failure is reported only
                            // once.
                            if (isPrivatePro) {
                                isPrivatePro = false;
                                if (listener != null) {
                                    listener.onFail(-4, null);
                                }

                            }
                            usbCustomTransfer.setSoConectedStatus(0);
                            if (c1ConnectStatusCallBack != null) {
                                c1ConnectStatusCallBack.onBleStateDisConnected(address);
                            }
                            // The heartbeat and both reporting services stop on every controller
                            // disconnect, so a reconnect starts them again through initBLE and
                            // dispatchAboutPartner.
                            closeHeart();
                            releaseMoFang();
                            releaseMiGu();
                        }
                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                // The gatt reference is stored even when discovery failed, so writeBuffer and the
                // OTA writers use the latest connection object.
                BleImpl.this.gatt = gatt;
                LogNolo.d(TAG, gatt + "|onServicesDiscovered: =" + status);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    initBLE(gatt);
                    // Stops the manager's reconnect loop once the link is usable. The address is
                    // stored only when it differs from the stored one, and doAutoConnect, the scan
                    // matching and the state queries then target it.
                    connectManager.stopFixConn();
                    String address = (String) SPUtils.get(BaseImpl.mContext, "BLE_DEVICES_BIND", "");
                    if (!TextUtils.equals(address, gatt.getDevice().getAddress())) {
                        SPUtils.put(BaseImpl.mContext, "BLE_DEVICES_BIND", gatt.getDevice().getAddress());
                    }
                } else {
                    // A failed discovery is reported as a disconnect; initBLE does not run, so no
                    // writes or heartbeat start.
                    if (c1ConnectStatusCallBack != null) {
                        c1ConnectStatusCallBack.onBleStateDisConnected(gatt.getDevice().getAddress());
                    }
                }
            }
        });
        // Sets the service UUID and subscribes to notifications on both the notify and the write
        // characteristic of that service.
        connectManager.setServiceUUID(BLEConfig.UUID_SERVICE);
        connectManager.addBluetoothSubscribeData(new BluetoothSubScribeData.Builder()
                .setCharacteristicNotify(UUID.fromString(BLEConfig.UUID_CHARACTERISTIC)).build());
        connectManager.addBluetoothSubscribeData(new BluetoothSubScribeData.Builder()
                .setCharacteristicNotify(UUID.fromString(BLEConfig.UUID_CHARACTERISTIC_WRITE)).build());
    }

    private void initScanEnv() {
        // When a scan period ends, the throttle counter and the result list are reset, so each
        // period reports only the devices seen during it. periodCount counts the finished periods.
        scanManager.setScanOverListener(new ScanOverListener() {

            @Override
            public void onScanOver() {
                Log.d(TAG, "onScanOver: ");
                periodCount++;
                count = 0;
                listDevice.clear();

                String address = (String) SPUtils.get(BaseImpl.mContext, "BLE_DEVICES_BIND", "");

            }
        });

        scanManager.setScanCallbackCompat(new ScanCallbackCompat() {

            @Override
            public void onBatchScanResults(List<ScanResultCompat> results) {
                super.onBatchScanResults(results);
                Log.d(TAG, "onBatchScanResults: ");
            }

            // Scan failures notify the callback and clear the list. Codes 6 and 5 get their own
            // log messages; other codes are logged only with the number.
            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                Log.d(TAG, "onScanFailed: " + errorCode);
                if (c1ScanResultCallBack != null)
                    c1ScanResultCallBack.onScanFailed();
                listDevice.clear();
                if (6 == errorCode) {
                    Log.e(TAG, "onScanFailed: GPS定位功能未开启");
                } else if (5 == errorCode) {
                    Log.e(TAG, "onScanFailed: ocation permission is forbid ，未获取定位权限！");
                }
            }

            // Handles only named devices with a controller marker, and each is added to listDevice
            // once. After that there are three paths: connect right away when isImmediately is
            // set, reconnect when the MAC equals the stored address, or otherwise report the list
            // on every sixth match.
            @Override
            public void onScanResult(int callbackType, ScanResultCompat result) {
                super.onScanResult(callbackType, result);

                String blueName = result.getDevice().getName();
                String mac = result.getDevice().getAddress();
                if (!TextUtils.isEmpty(blueName)) {
                    if (blueName.contains("NOLO_Controller") || blueName.contains("NOLO_BTC_")) {
                        String address = (String) SPUtils.get(BaseImpl.mContext, "BLE_DEVICES_BIND", "");
                        Log.e(TAG, "onScanResult: " + blueName + "  |  " + mac);
                        BleBean bleBean = new BleBean(blueName, mac);
                        add2List(bleBean);
                        // The flag is cleared before connecting, so one
                        // setConnectImmediately(true) leads to at most one automatic connection.
                        if (isImmediately) {
                            isImmediately = false;
                            Log.e(TAG, "设置了扫描自动连接，发起连接");
                            if (c1ScanResultCallBack != null) {
                                c1ScanResultCallBack.onScanResult(listDevice);
                            }
                            try {
                                connectC1(mac);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            stopScan();
                        } else {
                            // The stored controller was found again. It is queued and connected,
                            // scanning stops, and the list is reported at once.
                            if (mac.equals(address)) {
                                if (connectManager != null)
                                    connectManager.addDeviceToQueue(address);
                                doConnectBLE(address);
                                Log.e(TAG, "onScanResult: stopScan");
                                stopScan();
                                if (c1ScanResultCallBack != null) {
                                    c1ScanResultCallBack.onScanResult(listDevice);
                                }
                            } else {
                                // For example, non-bound matches arriving in one period report the
                                // list at counts 6 and 12. scanBle, startScanC1_ and onScanOver
                                // set the count back to 0.
                                count++;
                                // report the scan list on every sixth matching result
                                if ((count % 6) == 0) {
                                    if (c1ScanResultCallBack != null) {
                                        c1ScanResultCallBack.onScanResult(listDevice);
                                    }
                                    Log.d(TAG, "onScanResult: " + count);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Deduplicates by MAC address. If the list holds address A, a second BleBean with address A is
     * ignored, while address B is appended to both listDevice and listDeviceName, so the two lists
     * grow in step.
     */
    private void add2List(BleBean bleBean) {
        boolean isAdd = true;
        for (BleBean tmpBean : listDevice) {
            if (tmpBean.getAddress().equals(bleBean.getAddress())) {
                isAdd = false;
                break;
            }
        }
        if (isAdd) {
            listDevice.add(bleBean);
            listDeviceName.add(bleBean.getName());
        }
    }

    /**
     * Fills servicesMap and reports the link as connected, then runs a timed chain on the main
     * handler. After 200 ms the heartbeat starts; 10 ms later the 0xEE buffer is written; 20 ms
     * after that it is written again. If that second write is accepted,
     * listener.onSuccess(mCurrentConnectMac) is called; if not, a retry runs after 50 ms and ends
     * in onSuccess or onFail(-5).
     */
    public void initBLE(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }

        // servicesMap is not cleared first. An existing service UUID has its inner map replaced,
        // and services from an earlier connection that are absent now stay in the map.
        for (BluetoothGattService s : gatt.getServices()) {
            s.getCharacteristics();
            HashMap<String, BluetoothGattCharacteristic> map = new HashMap<String, BluetoothGattCharacteristic>();
            String serviceid = s.getUuid().toString();
            for (BluetoothGattCharacteristic g : s.getCharacteristics()) {
                g.getUuid();
                map.put(g.getUuid().toString(), g);//将每个service中的特征全部放在自己的map里面
            }

            servicesMap.put(serviceid, map);//将service的UUID与service里面的特征集合对应放到servicesMap中
        }
        if (c1ConnectStatusCallBack != null)
            c1ConnectStatusCallBack.onBleStateConnected(gatt.getDevice().getAddress());
        UnityEnginer.isBleConnect = true;
        LogNolo.e(TAG, "私有协议连接C1成功,开始发送0XEE指令");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogNolo.e(TAG, "发送0XEE指令");
                final byte[] bytes = new byte[64];
                bytes[0] = (byte) 0xEE;
                // The heartbeat starts before the 0xEE writes, so its first 0xEF write (sent at
                // delay 0) is issued just ahead of them.
                startHeart();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeBuffer(bytes);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                boolean writeResult = writeBuffer(bytes);
                                // Removes the marker that switchProveteProtocol posted with a 10 s
                                // delay, in case it has not yet been handled.
                                handler.removeMessages(100);
                                Log.e(TAG, "发送切换指令结果 ==> " + writeResult);
                                if (!writeResult) {
                                    // The MAC is captured now, so the delayed retry reports the
                                    // address that was current at this point even if the field
                                    // changes during the 50 ms wait.
                                    final String macs = mCurrentConnectMac;
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean writeResult = writeBuffer(bytes);
                                            Log.e(TAG, "发送切换指令结果重试 ==> " + writeResult);
                                            if (writeResult) {
                                                if (listener != null) {
                                                    listener.onSuccess(macs);
                                                }
                                            } else {
                                                if (listener != null) {
                                                    listener.onFail(-5, null);
                                                }
                                            }
                                        }
                                    }, 50);
                                } else {
                                    if (listener != null) {
                                        listener.onSuccess(mCurrentConnectMac);
                                    }
                                }
                            }
                        }, 20);
                    }
                }, 10);

            }
        }, 200);
    }

    /**
     * Looks up the characteristic in servicesMap and, when it is found, runs the notification
     * setup on it; a missing service or characteristic leads to no action.
     */
    private void enableNotificationGattCharacteristic(BluetoothGatt gatt, String serviceUUID,
                                                      String characteristicUUID) {
        BluetoothGattCharacteristic characteristic = getBluetoothGattCharacteristic(serviceUUID,
                characteristicUUID);

        if (characteristic != null) {
            enableGattServicesNotification(gatt, characteristic);
        }
    }

    /**
     * Throws IllegalArgumentException when Bluetooth is off, and writeBuffer and sendDataBle pass
     * that exception to their callers. It returns null when the service UUID is not in servicesMap
     * or the characteristic UUID is not under it. The loop compares keys exactly, so the UUID
     * strings must match the lowercase form of UUID.toString().
     */
    private BluetoothGattCharacteristic getBluetoothGattCharacteristic(String serviceUUID,
                                                                       String characteristicUUID) {
        if (!isEnable()) {
            throw new IllegalArgumentException(" Bluetooth is no enable please call BluetoothAdapter.enable()");
        }

        Map<String, BluetoothGattCharacteristic> mapchars = servicesMap.get(serviceUUID);
        if (mapchars == null) {
            Log.e(TAG, "Not found the serviceUUID!");
            return null;
        }
        BluetoothGattCharacteristic character = null;
        Iterator iter = mapchars.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, BluetoothGattCharacteristic> entry = (Map.Entry<String, BluetoothGattCharacteristic>) iter.next();
            String key = entry.getKey();
            if (characteristicUUID.equals(key)) {
                BluetoothGattCharacteristic val = entry.getValue();
                character = val;
                break;
            }
        }
        return character;
    }

    /**
     * After setNotify it reports connected for the gatt's device and clears isPrivatePro.
     */
    private void enableGattServicesNotification(BluetoothGatt gatt, BluetoothGattCharacteristic mBleGattCharacter) {
        if (mBleGattCharacter == null) {
            return;
        }

        setNotify(gatt, mBleGattCharacter);

        if (c1ConnectStatusCallBack != null)
            c1ConnectStatusCallBack.onBleStateConnected(gatt.getDevice().getAddress());

        if (isPrivatePro) {
            isPrivatePro = false;
        }
    }

    private boolean isEnable() {
        return BluetoothUtils.getInstance(mContext).isBluetoothIsEnable();
    }

    /**
     * Only two characteristic UUIDs are handled; any other UUID is ignored. For the main notify
     * characteristic, notification is set to false and then a read is issued. For the OTA
     * characteristic, the previously remembered one is switched off, a read is issued, and this
     * one is enabled and remembered.
     */
    private void setNotify(BluetoothGatt gatt, BluetoothGattCharacteristic mBleGattCharacter) {
        UUID characterUUID = mBleGattCharacter.getUuid();

        if (BLEConfig.UUID_CHARACTERISTIC.equals(characterUUID.toString())) {
            int charaProp = mBleGattCharacter.getProperties();
            LogNolo.e(TAG,
                    "setNotify: charaProp ==> " + charaProp + "  CharacterNolo是否为空 ==> " + (mNotifyCharacteristicR_nolo == null));
            if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                if (mNotifyCharacteristicR_nolo == null) {
                    mNotifyCharacteristicR_nolo = mBleGattCharacter;
                }
                setCharacteristicNotification(gatt, mNotifyCharacteristicR_nolo, false);
                mNotifyCharacteristicR_nolo = null;
                readCharacteristic(gatt, mBleGattCharacter);
            }
        } else if (BLEConfig.UUID_OTA_CHARACTERISTIC.equals(characterUUID.toString())) {
            int charaProp = mBleGattCharacter.getProperties();

            if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                if (mNotifyCharacteristicR_ota != null) {
                    setCharacteristicNotification(gatt, mNotifyCharacteristicR_ota, false);
                    mNotifyCharacteristicR_ota = null;
                }
                readCharacteristic(gatt, mBleGattCharacter);
            }
            if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                mNotifyCharacteristicR_ota = mBleGattCharacter;
                setCharacteristicNotification(gatt, mBleGattCharacter, true);
            }
        }
    }

    /**
     * Any descriptor is written with ENABLE_NOTIFICATION_VALUE whenever the local
     * setCharacteristicNotification call returns true; the enabled argument affects only that
     * local call. A null gatt is logged and ignored.
     */
    public void setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        if (gatt == null) {
            Log.w(TAG, " --------- BluetoothAdapter not initialized --------- ");
            return;
        }

        boolean isEnableNotification = gatt.setCharacteristicNotification(characteristic, enabled);
        Log.d(TAG, "setCharacteristicNotification: isEnableNotification=" + isEnableNotification);
        if (isEnableNotification) {
            List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
            if (descriptors != null && descriptors.size() > 0) {
                for (BluetoothGattDescriptor descriptor : descriptors) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
        } else {
            Log.d(TAG, "setCharacteristicNotification: == fale do nothing");
        }
        Log.d(TAG, " --------- Connect setCharacteristicNotification --------- " + characteristic.getUuid());
    }

    /**
     * Only logs whether the read was queued; the value arrives later in onCharacteristicRead,
     * which only logs failures.
     */
    public void readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (gatt == null) {
            Log.w(TAG, " --------- BluetoothAdapter not initialized --------- ");
            return;
        }
        boolean isReadCharacteristic = gatt.readCharacteristic(characteristic);
        Log.d(TAG, gatt + "|readCharacteristic: ===>" + isReadCharacteristic);
    }

    /**
     * Returns false when the write characteristic cannot be found or gatt is null. Otherwise it
     * returns what writeCharacteristic returns, which is false when the Android stack rejects the
     * write, for instance while another GATT operation is still pending. The characteristic is
     * looked up once and then cached.
     */
    public boolean writeBuffer(byte[] characterBuffer) {
        CheckUtils.byte2hex(characterBuffer).toString();
        if (mBleGattCharacteristicW_nolo == null) {
            Log.d(TAG, "writeBuffer: mBleGattCharacteristicW_nolo == null");
            mBleGattCharacteristicW_nolo = getBluetoothGattCharacteristic(BLEConfig.UUID_SERVICE,
                    BLEConfig.UUID_CHARACTERISTIC_WRITE);
        }

        if (mBleGattCharacteristicW_nolo == null) {
            Log.e(TAG, "FAILED_INVALID_CHARACTER");
            return false;
        }
        boolean ret = false;

        if (gatt != null) {
            mBleGattCharacteristicW_nolo.setValue(characterBuffer);
            // Local notification is enabled on the write characteristic before every write.
            gatt.setCharacteristicNotification(mBleGattCharacteristicW_nolo, true);
            ret = gatt.writeCharacteristic(mBleGattCharacteristicW_nolo);
        }

        return ret;
    }

    /**
     * Unlike writeBuffer, this returns true whenever gatt exists, even if the stack rejected the
     * write. It then sleeps DELAY_TIME ms on the calling thread.
     */
    public boolean sendDataBle(byte[] data) {
        if (mBleGattCharacteristicW_nolo == null) {
            mBleGattCharacteristicW_nolo = getBluetoothGattCharacteristic(BLEConfig.UUID_SERVICE,
                    BLEConfig.UUID_CHARACTERISTIC_WRITE);
        }
        if (!BluetoothUtils.getInstance(mContext).isBluetoothIsEnable()) {
            return false;
        }
        if (mBleGattCharacteristicW_nolo == null) {
            return false;
        }
        if (gatt != null) {
            mBleGattCharacteristicW_nolo.setValue(data);
            gatt.setCharacteristicNotification(mBleGattCharacteristicW_nolo, true);
            gatt.writeCharacteristic(mBleGattCharacteristicW_nolo);
            try {
                Thread.sleep(DELAY_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    long lastTimeMillis;

    /**
     * Does nothing unless the connect manager reports a connected address. Type 1 puts 246 in the
     * first byte and type 11 puts 241 there; any other type sends a 20-byte all-zero buffer.
     */
    protected void queryFirmWareInfo(int type) {
        Log.d("魔方/咪咕上报", "queryFirmWareInfo: info ==> " + type);
        if (TextUtils.isEmpty(connectManager.isConnectedDevice())) {
            return;
        }
        byte[] sendBytes = new byte[20];
        if (type == 1) {
            sendBytes[0] = (byte) 246;
        } else if (type == 11) {
            sendBytes[0] = (byte) 241;
        }
        writeBuffer(sendBytes);
    }

    /**
     * Forwards raw data to the controller through writeBuffer; the write result is discarded.
     */
    public void onDataDispatch(final byte[] data) {
        sendMsg(data);
    }

    /**
     * In push mode, types 0 to 3 return the cached headset, left, right and base-station poses.
     * Any other type, and every type outside push mode, is answered by the native parser.
     */
    public NTrackedDevicePose getPoseByDeviceType_(int deviceType) {
        if (usePushData) {
            switch (deviceType) {
                case 0:
                    String stringBuffer = "|" + cacheHmdPose.getPos().getX() +
                            "-" + cacheHmdPose.getPos().getY() + "-" +
                            cacheHmdPose.getPos().getZ();
                    return cacheHmdPose;
                case 1:
                    stringBuffer = "|" + cacheLeftControllerPose.getPos().getX() + "-" +
                            cacheLeftControllerPose.getPos().getY() + "-" +
                            cacheLeftControllerPose.getPos().getZ();
                    return cacheLeftControllerPose;
                case 2:
                    stringBuffer = "|" + cacheRightControllerPose.getPos().getX() + "-" +
                            cacheRightControllerPose.getPos().getY() + "-" +
                            cacheRightControllerPose.getPos().getZ();
                    return cacheRightControllerPose;
                case 3:
                    Log.d(TAG, deviceType + " |getPoseByDeviceType: " + cacheBaseStationPose.isbDeviceIsConnected());
                    return cacheBaseStationPose;
                default:
                    break;
            }
        }
        return usbCustomTransfer.getPoseByDeviceType(deviceType);
    }


    /**
     * Chooses between cached and native battery values in the same way as getPoseByDeviceType_:
     * cached only in push mode and only for types 0 to 3.
     */
    public int getElectricityByDeviceType_(int deviceType) {
        if (usePushData) {
            switch (deviceType) {
                case 0:
                    return cacheHmdElectricity;
                case 1:
                    return cacheLeftControllerElectricity;
                case 2:
                    return cacheRightControllerElectricity;
                case 3:
                    return cacheBaseStationElectricity;
                default:
                    break;
            }
        }
        return usbCustomTransfer.getElectricityByDeviceType(deviceType);
    }


    /**
     * Chooses the numeric battery value: the matching cache field for types 0 to 3 in push mode,
     * otherwise the native parser.
     */
    public int getElectricityValueByDeviceType_(int deviceType) {
        if (usePushData) {
            switch (deviceType) {
                case 0:
                    return cacheHmdElectricityNumber;
                case 1:
                    return cacheLeftControllerElectricityNumber;
                case 2:
                    return cacheRightControllerElectricityNumber;
                case 3:
                    return cacheBaseStationControllerElectricityNumber;
                default:
                    break;
            }
        }
        return usbCustomTransfer.getElectricityValueByDeviceType(deviceType);
    }


    /**
     * Chooses controller state: the cached state for types 0 to 3 in push mode, otherwise the
     * native parser.
     */
    public NControllerState getControllerStatesByDeviceType_(int deviceType) {
        if (usePushData) {
            switch (deviceType) {
                case 0:
                    return cacheHmdStatus;
                case 1:
                    return cacheLeftControllerStatus;
                case 2:
                    return cacheRightControllerStatus;
                case 3:
                    return cacheBaseStationStatus;
                default:
                    break;
            }
        }
        return usbCustomTransfer.getControllerStatesByDeviceType(deviceType);
    }

    /**
     * Both arguments are ignored. Every call writes the same 20-byte buffer, with 225 and 48 in
     * its first two bytes.
     */
    public void triggerHapticPulse_(int deviceType, int time) {
        byte[] bytes = new byte[20];
        bytes[0] = (byte) 225;
        bytes[1] = (byte) 48;
        writeBuffer(bytes);
    }

    /**
     * Passes the headset type on to the native layer; no value is checked here.
     */
    public void setHmdType(int hmdType) {
        usbCustomTransfer.setHmdType(hmdType);
    }

    /**
     * Returns whatever the native layer returns for the prediction time.
     */
    public int setPredictionTime(int preTime) {
        return usbCustomTransfer.setPredictionTime(preTime);
    }

    public int getNoloHardwareVersionByDeviceType(int version) {
        return usbCustomTransfer.getNoloHardwareVersionByDeviceType(version);
    }

    public float getNoloSoftwareVersionByDeviceType(int version) {
        return usbCustomTransfer.getNoloSoftwareVersionByDeviceType(version);
    }

    public int getNoloSoVersion() {
        return usbCustomTransfer.getNoloSoVersion();
    }

    /**
     * Channel 1 goes to the OTA identify characteristic and channel 2 to the OTA block
     * characteristic. Any other channel number goes through the regular write characteristic.
     */
    public void writeNoloDataWithChanel(byte[] indata, int chanel) {
        if (chanel == 1) {
            boolean result = writeOTAIdentfy(indata);
        } else if (chanel == 2) {
            boolean result = writeOTABlock(indata);
            Log.d(TAG, "writeNoloDataWithChanel: writeOTABlock=" + result);
        } else {
            sendMsg(indata);
        }
    }

    /**
     * Returns -200 when Bluetooth is off and 0 once a scan is requested. A result of 0 does not
     * mean a device was found; results arrive through the scan callback.
     */
    public int startScanC1_() {
        Log.d(TAG, "startScanC1: " + BluetoothUtils.getInstance(mContext).isBluetoothIsEnable());
        if (!BluetoothUtils.getInstance(mContext).isBluetoothIsEnable()) {

            Log.e(TAG, "蓝牙不可用");
            return -200;
        } else {
            count = 0;
            scanBle();
            return 0;
        }
    }

    /**
     * Returns -200 when Bluetooth is off; otherwise it stops the cycle scan and returns 0.
     */
    public int stopScanC1_() {
        Log.d(TAG, "stopScanC1: ");
        if (!BluetoothUtils.getInstance(mContext).isBluetoothIsEnable()) {
            return -200;
        } else {
            stopScan();
            return 0;
        }
    }

    /**
     * Returns -200 when Bluetooth is off and -201 when the connect manager has been released. A
     * result of 0 means the connection was queued and started, not that it is already established.
     */
    public int connectC1_(String macSerialNumber) {
        Log.d(TAG, "connectC1: ");
        if (!BluetoothUtils.getInstance(mContext).isBluetoothIsEnable()) {
            Log.d(TAG, "connectC1: 蓝牙不可用");
            return -200;
        } else {
            if (connectManager != null){
                connectManager.addDeviceToQueue(macSerialNumber);
                doConnectBLE(macSerialNumber);
            }else {
                return -201;
            }
            return 0;
        }
    }

    /**
     * Order: stop the heartbeat, forget the discovered characteristics, disconnect, then erase the
     * stored address so that doAutoConnect and scan matching stop reconnecting. The callback
     * receives the given MAC even when nothing was connected.
     */
    public int disconnectC1_(String macSerialNumber) {
        Log.d(TAG, "disconnectC1: ");
        if (!BluetoothUtils.getInstance(mContext).isBluetoothIsEnable()) {
            return -200;
        } else {
            closeHeart();
            servicesMap.clear();
            mBleGattCharacteristicW_nolo = null;
            doDisconnectBLE();
            SPUtils.put(mContext, "BLE_DEVICES_BIND", "");
            Log.d(TAG, "doDisconnectBLE: 清除连接持久化数据");
            if (c1ConnectStatusCallBack != null) {
                c1ConnectStatusCallBack.onBleStateDisConnected(macSerialNumber);
            }
            return 0;
        }
    }

    /**
     * Unlike disconnectC1_, this keeps the heartbeat, servicesMap and the cached write
     * characteristic, and it fires no disconnect callback.
     */
    public int disconnectAllC1() {
        Log.d(TAG, "disconnectC1: ");
        if (!BluetoothUtils.getInstance(mContext).isBluetoothIsEnable()) {
            return -200;
        } else {
            doDisconnectBLE();
            SPUtils.put(mContext, "BLE_DEVICES_BIND", "");
            Log.d(TAG, "doDisconnectBLE: 清除连接持久化数据");

            return 0;
        }
    }

    /**
     * Maps the manager state of the stored address to a code: 112 while connecting, 111 when
     * connected, 110 for every other state.
     */
    public int getC1CurrentState() {
        String address = (String) SPUtils.get(mContext, "BLE_DEVICES_BIND", "");
        ConnectState connectState = connectManager.getDeviceState(address);
        int connectCode = 110;

        switch (connectState) {
            case CONNECTING:
                connectCode = 112;
                break;
            case CONNECTED:
                connectCode = 111;
                break;
            default:
                break;
        }
        return connectCode;
    }

    /**
     * Returns null when the manager is gone and an empty list when no address is stored. Otherwise
     * only the connected device whose MAC equals the stored address is listed. An unnamed device
     * gets a synthetic name: "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", its last four characters
     * "EEFF" are kept, and the name becomes "NOLO_Controller_EEFF".
     */
    public ArrayList<BleBean> getC1ConnectedDevice_() {

        Log.d(TAG, "getC1ConnectedDevice");
        if (connectManager != null) {
            ArrayList<BleBean> strings = new ArrayList<>();
            String address = (String) SPUtils.get(mContext, "BLE_DEVICES_BIND", "");
            if (TextUtils.isEmpty(address)) {
                return strings;
            }
            List<BluetoothDevice> connectedDevice = connectManager.getConnectedDevice();
            List<String> allConnectedDevice = connectManager.getAllConnectedDevice();
            Log.d(TAG, "getC1ConnectedDevice: allConnectedDevice.size=" + allConnectedDevice.size());
            for (BluetoothDevice device : connectedDevice) {
                if (device != null) {
                    String mac = device.getAddress();
                    String name = device.getName();
                    Log.d(TAG, "getC1ConnectedDevice: name=" + name);
                    if (TextUtils.isEmpty(name) && address.equals(mac)) {
                        String cutMac = mac.replace(":", "");
                        cutMac = cutMac.substring(cutMac.length() - 4);
                        String realName = "NOLO_Controller_" + cutMac;
                        strings.add(new BleBean(realName, mac));
                    } else {
                        if (!TextUtils.isEmpty(name) && address.equals(mac)) {
                            strings.add(new BleBean(name, mac));
                        }
                    }
                }
            }
            Log.d(TAG, "getC1ConnectedDevice: conversDevices.size=" + connectedDevice.size());
            return strings;
        } else {
            return null;
        }

    }

    public String getNoloHardwareVersionInfoByDeviceType_(int version) {
        return usbCustomTransfer.getNoloHardwareVersionInfoByDeviceType(version);
    }

    public String getNoloSoftwareVersionInfoByDeviceType_(int version) {
        return usbCustomTransfer.getNoloSoftwareVersionInfoByDeviceType(version);
    }

    /**
     * Resets the throttle counter before each scan, so the first report of a new scan comes after
     * six non-bound matches.
     */
    private void scanBle() {
        if (scanManager == null) {
            return;
        }
        count = 0;
        scanManager.startScanNow();
    }

    /**
     * count throttles scan reports to every sixth match; periodCount counts finished scan periods.
     */
    int count = 0;
    int periodCount = 0;

    /**
     * Returns NORMAL when the manager has been released; otherwise it returns the manager's state
     * for the stored address.
     */
    public ConnectState getCurrentState() {
        if (connectManager == null) {
            return ConnectState.NORMAL;
        }
        String address = (String) SPUtils.get(mContext, "BLE_DEVICES_BIND", "");
        return connectManager.getDeviceState(address);
    }

    public List<BluetoothDevice> getConnectedDevice() {
        return connectManager.getConnectedDevice();
    }

    /**
     * Stops the periodic scan cycle; a released scanner is ignored.
     */
    private void stopScan() {
        if (scanManager == null) {
            return;
        }
        scanManager.stopCycleScan();
    }

    private void sendMsg(byte[] msg) {
        writeBuffer(msg);
    }

    /**
     * The app metadata value read in iniEnv; "dataPush" turns on push mode.
     */
    private String appDataSourceMateData;

    /**
     * Disconnects each address the manager lists as connected. The helper already runs closeAll
     * and release per address, and both run once more here, so they also run when no device is
     * connected.
     */
    public void doDisconnectBLE() {
        if (connectManager == null) {
            return;
        }
        Log.d(TAG, "doDisconnectBLE: ");
        List<String> allConnectedDevice = connectManager.getAllConnectedDevice();
        Log.d(TAG, "doDisconnectBLE: allConnectedDevice.size=" + allConnectedDevice.size());

        for (String address : allConnectedDevice) {
            if (!TextUtils.isEmpty(address)) {
                doDisconnectBLELogic(address);
            }
        }
        connectManager.closeAll();
        connectManager.release();
    }

    /**
     * Removes the address from the queue before disconnecting and closing it, so the manager's
     * reconnect logic no longer targets it.
     */
    private void doDisconnectBLELogic(String address) {
        Log.d(TAG, "doDisconnectBLELogic: ");
        if (connectManager == null) {
            return;
        }
        if (!TextUtils.isEmpty(address)) {
            if (connectManager.containsDevice(address)) {
                Log.d(TAG, "doDisconnectBLELogic: ==>" + address);
                connectManager.removeDeviceFromQueue(address);
                connectManager.disconnect(address);
                connectManager.close(address);
            }
        }
        connectManager.closeAll();
        connectManager.release();
    }

    /**
     * startConnect acts on the manager's queue, so callers must add the address with
     * addDeviceToQueue first, as every caller here does. An existing connection is only logged and
     * does not stop the new attempt. setDevicePidVid(1, 1) is applied to the native layer both
     * before and after starting.
     */
    public void doConnectBLE(String bluetoothDevice) {
        Log.d(TAG, "doConnectBLE: bluetoothDevice=" + bluetoothDevice);
        if (connectManager == null) {
            return;
        }
        Log.d(TAG, "doConnectBLE: 001");

        usbCustomTransfer.setDevicePidVid(1, 1);
        //先判断当前是否已经连接了设备
        String currentAddress = connectManager.isConnectedDevice();
        if (!TextUtils.isEmpty(currentAddress)) {
            Log.d(TAG, "当前蓝牙已经连接了设备，需要判断该设备是否和将要发起的设备是同一设备 ");
        }

        connectManager.startConnect();
        usbCustomTransfer.setDevicePidVid(1, 1);
    }

    /**
     * Looks the OTA service up on gatt directly rather than through servicesMap, so it works
     * without initBLE having run. It writes without response and returns false when gatt, the
     * service or the characteristic is missing, or when the stack rejects the write.
     */
    public boolean writeOTAIdentfy(byte[] identy) {
        if (gatt != null) {
            BluetoothGattService mBluetoothGattService = gatt
                    .getService(UUID.fromString(BLEConfig.UUID_OTA_SERVICE));
            if (mBluetoothGattService != null) {
                BluetoothGattCharacteristic mBluetoothGattCharateristic = mBluetoothGattService
                        .getCharacteristic(UUID.fromString(BLEConfig.UUID_OTA_CHARACTERISTIC_WRITE_A));
                if (mBluetoothGattCharateristic == null) {
                    Log.e(TAG, "mBluetoothGattCharateristic is null");
                    return false;
                }
                mBluetoothGattCharateristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                mBluetoothGattCharateristic.setValue(identy);
                if (gatt.writeCharacteristic(mBluetoothGattCharateristic) == false) {
                    Log.e(TAG, "false write");
                    return false;
                }
                return true;
            } else {
                Log.e(TAG, "get service fail");
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Same lookup and write-without-response path as writeOTAIdentfy, but on characteristic B. A
     * null gatt is logged and also returns false.
     */
    public boolean writeOTABlock(byte[] block) {
        if (gatt != null) {
            BluetoothGattService mBluetoothGattService = gatt
                    .getService(UUID.fromString(BLEConfig.UUID_OTA_SERVICE));
            if (mBluetoothGattService != null) {
                BluetoothGattCharacteristic mBluetoothGattCharateristic = mBluetoothGattService
                        .getCharacteristic(UUID.fromString(BLEConfig.UUID_OTA_CHARACTERISTIC_WRITE_B));

                if (mBluetoothGattCharateristic == null) {
                    Log.e(TAG, "mBluetoothGattCharateristic is null");
                    return false;
                }
                mBluetoothGattCharateristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                mBluetoothGattCharateristic.setValue(block);

                if (gatt.writeCharacteristic(mBluetoothGattCharateristic) == false) {
                    return false;
                }
                return true;
            } else {
                Log.e(TAG, "get service fail");
                return false;
            }
        } else {
            Log.e(TAG, "mBluetoothGatt is null");
        }
        return false;
    }

    /**
     * Same effect as release().
     */
    @Override
    public void releaseSDK() {
        release();
    }

    /**
     * Returns true when any device in the list has exactly the given MAC; an empty MAC or an empty
     * or null list gives false.
     */
    public boolean isBound(String mac, List<BluetoothDevice> devices) {

        if (TextUtils.isEmpty(mac) || devices == null || devices.size() <= 0) {
            return false;
        }
        boolean add = false;
        for (int i = 0; i < devices.size(); i++) {
            BluetoothDevice bluetoothDevice = devices.get(i);
            String devicesMac = bluetoothDevice.getAddress();
            if (TextUtils.equals(mac, devicesMac)) {
                add = true;
            }
        }
        return add;
    }

    /**
     * The timestamp is updated on every call, including rejected ones. For example, calls at 0,
     * 1500 and 3600 ms after a previous call at -5000 return false, true, false: 1500 < 2000, and
     * 2100 ≥ 2000.
     */
    public boolean isFastEnter() {
        long time = System.currentTimeMillis();

        long timeD = time - lastClickTime;
        boolean flag;
        if (timeD < MIN_DELAY_TIME) {
            flag = true;
        } else {
            flag = false;
        }
        lastClickTime = time;
        return flag;
    }

    /**
     * Checks are made in this order, each ending the call with a failure code: a repeat call
     * within 2 s gives -5, Bluetooth off gives -5, no bonded BTC device gives -1, no MAC with
     * several bonded devices gives -2 along with that list, and a MAC that is not bonded gives -3.
     * With an empty MAC and a single bonded device, that device's address is used.
     */
    @Override
    public void switchProveteProtocol(String mac, SwitchListener listener) {
        if (isFastEnter()) {
            Log.e(TAG, "连续点击了");
            if (listener != null) {
                listener.onFail(-5, null);
            }
            return;
        }
        if (listener != null) {
            this.listener = listener;
        }

        BluetoothUtils bluetoothUtils = BluetoothUtils.getInstance(mContext);
        boolean isEnable = bluetoothUtils.isBluetoothIsEnable();
        if (!isEnable) {
            Log.e(TAG, "bluetooth is not enable.");
            if (listener != null) {
                listener.onFail(-5, null);
            }
            return;
        }
        BluetoothAdapter adapter = bluetoothUtils.getBluetoothAdapter();
        Set<BluetoothDevice> bluetoothDevice = adapter.getBondedDevices();
        // Narrows the system's bonded set to the devices that BluetoothUtils treats as BTC
        // devices; only those are candidates.
        List<BluetoothDevice> bluetoothDevices = bluetoothUtils.getBTCDevice(bluetoothDevice);
        if (bluetoothDevices.size() <= 0) {
            Log.e(TAG, "系统蓝牙未连接BTC设备");
            if (listener != null) {
                listener.onFail(-1, null);
            }
            return;
        }

        if (TextUtils.isEmpty(mac)) {
            if (bluetoothDevices.size() > 1) {
                Log.e(TAG, "手机系统蓝牙中绑定了多个BTC设备");
                if (listener != null) {
                    listener.onFail(-2, bluetoothDevices);
                }
                return;
            } else {
                BluetoothDevice boundDevice = bluetoothDevices.get(0);
                mac = boundDevice.getAddress();
            }
        } else {
            boolean isExist = isBound(mac, bluetoothDevices);
            if (!isExist) {//该Mac地址未在系统蓝牙中绑定
                Log.e(TAG, "该Mac地址未在系统蓝牙中绑定");
                if (listener != null) {
                    listener.onFail(-3, null);
                }
                return;
            }
        }

        try {
            // Marks the switch as in progress, so that a disconnect before initBLE reports
            // onFail(-4).
            isPrivatePro = true;
            String mOldConnectMac = connectManager.isConnectedDevice();
            Log.e(TAG, "mOldConnectMac ==> " + mOldConnectMac);
            // When a device is already connected, the 0xEE buffer is sent at once. Success is
            // reported with the old MAC; a rejected write is retried once after 500 ms. The new
            // connection below is requested in either case.
            if (!TextUtils.isEmpty(mOldConnectMac)) {
                final byte[] bytes = new byte[64];
                bytes[0] = (byte) 0xEE;
                final boolean writeResult = writeBuffer(bytes);
                handler.removeMessages(100);
                if (writeResult) {
                    listener.onSuccess(mOldConnectMac);
                } else {
                    final String macs = mac;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean writeResult = writeBuffer(bytes);
                            if (writeResult) {
                                listener.onSuccess(macs);
                            } else {
                                listener.onFail(-5, null);
                            }
                        }
                    }, 500);
                }
            }
            this.mCurrentConnectMac = mac;
            connectC1(mac);
            // Posts marker message 100 to be handled in 10 s; the handler does nothing with it,
            // and initBLE or the code above removes it.
            handler.sendEmptyMessageDelayed(100, 10 * 1000);
        } catch (Exception e) {
            Log.e(TAG, "连接C1设备出错 ==> " + e.getMessage());
        }
    }

    /**
     * Stops the heartbeat, writes a 20-byte buffer starting with 0xED, then disconnects the MAC
     * from the last protocol switch, which also erases the stored address. It returns true
     * whatever the write result was.
     */
    @Override
    public boolean switchHidProtocol() {
        String currentDeviceName = connectManager.isConnectedDevice();
        closeHeart();
        byte[] bytes = new byte[20];
        bytes[0] = (byte) 0XED;
        boolean writeResult = writeBuffer(bytes);
        Log.e(TAG, "发送切换指令结果 ==> " + writeResult);
        try {
            disconectC1(mCurrentConnectMac);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "断开GATT连接出现异常 ==> " + e.getMessage());
        }
        return true;
    }

    /**
     * Writes a 20-byte buffer starting with 0xEF at once and then every 500 ms. A shut-down
     * executor is replaced. Calling this twice without closeHeart schedules a second task on the
     * same executor.
     */
    public void startHeart() {
        if (loopService == null) {
            loopService = Executors.newScheduledThreadPool(1);
        }

        if (loopService.isShutdown()) {
            loopService = null;
            loopService = Executors.newScheduledThreadPool(1);
        }

        loopService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = new byte[20];
                bytes[0] = (byte) 0XEF;
                writeBuffer(bytes);
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdown() stops further runs but lets a run already in progress finish; the field is
     * cleared so that startHeart creates a new executor.
     */
    public void closeHeart() {
        if (loopService != null) {
            if (!loopService.isShutdown()) {
                loopService.shutdown();
                loopService = null;
            }
        }
    }

    @Override
    public NTrackedDevicePose getPoseByDeviceType(int deviceCategory) throws Exception {
        return getPoseByDeviceType_(deviceCategory);
    }

    /**
     * Sets the one-shot flag that onScanResult checks.
     */
    @Override
    public void setConnectImmediately(boolean connectImmediately) {
        this.isImmediately = connectImmediately;
    }


    /**
     * Stores the listener in the shared poseDataListener field; unRegisterPoseDataListener clears
     * it.
     */
    @Override
    public void registerPoseDataListener(PoseDataListener listener) throws Exception {
        poseDataListener = listener;
    }

    @Override
    public void unRegisterPoseDataListener() throws Exception {
        poseDataListener = null;
    }

    @Override
    public int getElectricityByDeviceType(int type) throws Exception {
        return getElectricityByDeviceType_(type);
    }

    @Override
    public int getElectricityValueByDeviceType(int type) throws Exception {
        return getElectricityValueByDeviceType_(type);
    }


    @Override
    public NControllerState getControllerStatesByDeviceType(int deviceCategory) throws Exception {
        return getControllerStatesByDeviceType_(deviceCategory);
    }


    @Override
    public void triggerHapticPulse(int deviceCategory, int strength) throws Exception {
        triggerHapticPulse_(deviceCategory, strength);
    }


    @Override
    public String getNoloSoftwareVersionInfoByDeviceType(int type) throws Exception {
        return getNoloSoftwareVersionInfoByDeviceType_(type);
    }

    @Override
    public String getNoloHardwareVersionInfoByDeviceType(int type) throws Exception {
        return getNoloHardwareVersionInfoByDeviceType_(type);
    }


    @Override
    public void SetHmdTrackingCenter(float x, float y, float z) throws Exception {
    }


    /**
     * Fixed at 3 for this transport.
     */
    public int getNoloDoF() {
        return 3;
    }

    @Override
    public int startScanC1() throws Exception {
        return startScanC1_();
    }

    @Override
    public int stopScanC1() throws Exception {
        return stopScanC1_();
    }

    @Override
    public void connectC1(String macSerialNumber) throws Exception {
        connectC1_(macSerialNumber);
    }

    @Override
    public void disconectC1(String macSerialNumber) throws Exception {
        disconnectC1_(macSerialNumber);
    }

    /**
     * Returns the first entry of getC1ConnectedDevice_, or null when none is connected or the
     * manager has been released.
     */
    @Override
    public BleBean getC1ConnectedDevice() throws Exception {

        ArrayList<BleBean> mList = getC1ConnectedDevice_();
        if (mList != null && mList.size() > 0) {
            BleBean mac = mList.get(0);
            if (mac != null) {
                return mac;
            }
        }
        return null;
    }

    @Override
    public void setAppKey(String keySerialNumber) throws Exception {

    }

    @Override
    public void init() {

    }


    public void reSetHmdTrackingCenter() {
    }

    @Override
    public void registControllerChangeCallback(String key, ControllerChangeCallback controllerChangeCallBack) throws Exception {
    }


    @Override
    public void registServerBindCallback(String key, ServerBindCallback serverBindCallBack) throws Exception {
    }


    @Override
    public void registServerEnvCheckCallback(String key, ServerEnvCheckCallback serverEnvCheckCallBack) throws Exception {
    }

    @Override
    public void registC1ScanResultCallBack(String key, C1ScanResultCallback c1ScanResultCallBack) throws Exception {
        this.c1ScanResultCallBack = c1ScanResultCallBack;
    }

    @Override
    public void registC1ConnectStatusCallBack(String key, C1ConnectStatusCallback c1ConnectStatusCallBack) throws Exception {
        this.c1ConnectStatusCallBack = c1ConnectStatusCallBack;
    }

    @Override
    public void unregistControllerChangeCallback(ControllerChangeCallback controllerChangeCallBack) throws Exception {
    }

    @Override
    public void unregistServerBindCallback(String key) throws Exception {

    }

    @Override
    public void unregistServerEnvCheckCallback(String key) throws Exception {
    }

    @Override
    public void unregistC1ScanResultCallBack(String key) throws Exception {
    }

    @Override
    public void unregistC1ConnectStatusCallBack(String key) throws Exception {
    }

    public void writeNoloData(byte[] sendData) {

    }

    public void SetHmdTrackingCenter_(float x, float y, float z) {


    }


    public void sendData(byte[] sendData) {

    }


    /**
     * Refreshes the shared UsbCustomTransfer reference on every call, but the native library is
     * initialised and the callbacks are registered only while hasInitSo is false, so that happens
     * once.
     */
    public void iniUsbCustomTransfer() {
        Log.e(TAG, "初始化usbCustomTransfer");

        usbCustomTransfer = UsbCustomTransfer.getInstance();
        if (!hasInitSo) {

            String CPU_ABI = Build.CPU_ABI;
            Log.d(TAG, "onCreate: CPU_ABI=" + CPU_ABI);
            usbCustomTransfer.initSO();
            hasInitSo = true;
            usbCustomTransfer.setNoloDeviceVersionMessageCallback(firmWareInfoCallback);
            usbCustomTransfer.setNoloRefreshDataMethod(noloDataListener);
            usbCustomTransfer.setLeftHandleRefreshDataCallBack(mLeftHandleDataCallBack);
            usbCustomTransfer.setRightHandleRefreshDataCallBack(mRightHandleDataCallBack);
            usbCustomTransfer.setBaseHandleRefreshDataCallBack(mBaseHandleDataCallBack);
            usbCustomTransfer.setHmdHandleRefreshDataCallBack(mHmdHandleDataCallBack);
            usbCustomTransfer.setDeviceInfoRefreshDataCallBack(mDeviceInfoDataCallBack);
            usbCustomTransfer.setHmdPositonDataForCalibrationMethod(airDataListener);
            usbCustomTransfer.setControllerDeviceStatusMethod(controllerDeviceStatus);
            int noloSoVersion = UsbCustomTransfer.getInstance().getNoloSoVersion();
        }
        Log.d(TAG, "iniEnv: 插入 usb 启动");

    }

    /**
     * Runs after every accepted packet. It keeps fetching the chip ID until the ID is non-empty
     * and not "unknown", and each fetch sets needReport. The first call with a valid ID submits
     * queryReportSN and clears needReport, and later calls do nothing because the ID is no longer
     * fetched.
     */
    private void dispatchAboutPartner() {

        mThreadPool = Executors.newScheduledThreadPool(1);
        if (TextUtils.isEmpty(hmdChipID) || "unknown".equals(hmdChipID)) {
            hmdChipID = JNICore.getHmdChipID();
            needReport = true;
        }

        if (TextUtils.isEmpty(hmdChipID) || "unknown".equals(hmdChipID)) {
            Log.e(TAG_Report, "hmdChipID ==> " + hmdChipID);
            return;
        }
        if (needReport) {
            Log.d(TAG_Report, "start reportPartner hmdChipID ==> " + hmdChipID);
            needReport = false;
            mThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        queryReportSN();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Starts true. It is cleared after the lookup is submitted and on every failure path, so the
     * lookup runs at most once while hmdChipID stays set.
     */
    private boolean needReport = true;

    private final String TAG_Report = "魔方/咪咕上报";

    /**
     * Posts {"sn": chipID} to the query URL. For response code "0000" with a non-empty nid, type 1
     * starts the service through initMoFang and type 2 starts it through initMiGu; other types do
     * nothing. No network, an empty chip ID, a request failure or a parse error ends the attempt
     * without retrying.
     */
    private void queryReportSN() throws Exception {
        Log.d(TAG_Report, "start 00000");
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            needReport = false;
            return;
        }
        Log.d(TAG_Report, "start 11111");
        if (TextUtils.isEmpty(hmdChipID)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sn", hmdChipID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String targetUrl = Api.BASE_TARGET_URL + Api.QUERY_SN_PATH;
        Log.d(TAG_Report, "targetUrl: = " + targetUrl);
        // The software version string for device type 1 is read before the request is sent, so the
        // value passed to initMoFang reflects the state when the query started.
        String noloSoftwareVersionInfoByDeviceType = usbCustomTransfer.getNoloSoftwareVersionInfoByDeviceType(1);
        Log.d(TAG_Report, "C1版本号: = " + noloSoftwareVersionInfoByDeviceType);
        OkHttpUtils.getInstance()
                .post(targetUrl, jsonObject.toString(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG_Report, "onFailure: ");
                        needReport = false;
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // This runs on the HTTP client's callback thread, not the main thread. The
                        // body is read as a whole string before Gson parses it into ResponseMapSN.
                        String responseBody = response.body().string();
                        try {
                            Log.d(TAG_Report, "onResponse: = " + responseBody);
                            Gson gson = new Gson();
                            ResponseMapSN responseMapSN = gson.fromJson(responseBody, ResponseMapSN.class);
                            if (responseMapSN.getResponsecode().equals("0000")) {
                                Log.d(TAG_Report, "onResponse: hmdChipID=" + hmdChipID);
                                if (TextUtils.isEmpty(responseMapSN.getNid())) {
                                    needReport = false;
                                } else {
                                    switch (responseMapSN.getType()) {
                                        case 1://魔方上报
                                            needReport = false;
                                            if (!TextUtils.isEmpty(hmdChipID) && !TextUtils.isEmpty(responseMapSN.getNid())) {
                                                initMoFang(noloSoftwareVersionInfoByDeviceType, hmdChipID, responseMapSN.getNid());
                                            }
                                            break;
                                        case 2://咪咕
                                            needReport = false;
                                            // Records the chip ID so that releaseMiGu knows that
                                            // initMiGu ran and stops its service.
                                            noloMiGuSN = hmdChipID;
                                            String nid = responseMapSN.getNid();
                                            initMiGu(nid);
                                            break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogNolo.e(TAG, "onResponse: 出错了！！" + e.getMessage());
                            needReport = false;
                        }


                    }
                });
    }

    /**
     * Loads server, port (default "0"), pinCode, dev_version and key from the raw resource
     * confcv1. If no service is bound yet, it binds and starts one, and onServiceConnected then
     * applies the config. Otherwise it configures the bound service at once. A missing resource
     * makes openRawResource throw, which ends up in the catch block of onResponse.
     */
    public void initMoFang(String noloSoftwareVersionInfoByDeviceType, String noloSN, String noloMAC) {
        this.noloSN = noloSN;
        this.noloMAC = noloMAC;

        InputStream inputStream = mContext.getResources().openRawResource(mContext.getResources().getIdentifier("confcv1", "raw", mContext.getPackageName()));

        Properties pro = new Properties();
        if (inputStream != null) {
            try {
                pro.load(inputStream);
                String server = pro.getProperty("server", "");
                // A non-numeric port throws NumberFormatException. It is caught here, leaving
                // moFangConfig unchanged, so setConfig may then be skipped.
                int port = Integer.parseInt(pro.getProperty("port", "0"));
                String pinCode = pro.getProperty("pinCode", "");
                String dev_version = pro.getProperty("dev_version", "");
                String key = pro.getProperty("key", "");

                moFangConfig = new MoFangConfig(pinCode, key,
                        server, port, dev_version);
                Log.d(TAG_Report, "initMoFang: moFangConfig" + moFangConfig.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (socketService == null) {
            Log.e(TAG_Report, "魔方上报socketService == null,执行绑定服务操作");
            Intent intent = new Intent(mContext, MFSDKService.class);
            mContext.bindService(intent, sc, Context.BIND_AUTO_CREATE);
            mContext.startService(intent);
        } else {
            Log.e(TAG_Report, "魔方上报socketService != null,配置魔方相关属性");
            if (moFangConfig != null) {
                socketService.setConfig(moFangConfig.getPinCode(), moFangConfig.getKey(),
                        moFangConfig.getConfIp(), moFangConfig.getConfPort(),
                        noloSN, moFangConfig.getDevVersion());
            }
            socketService.setMacAddress(noloMAC);
            socketService.setSn(noloSN);
        }

    }

    /**
     * Acts only while a service is bound. It unbinds and stops the service, then clears the serial
     * and nid so that a later bind does not reuse them. Exceptions are printed and swallowed.
     */
    public void releaseMoFang() {
        try {
            Log.d(TAG, "releaseMoFang: ");
            if (socketService != null) {
                mContext.unbindService(sc);
                boolean result = mContext.stopService(new Intent(mContext, MFSDKService.class));
                socketService = null;
                noloSN = null;
                noloMAC = null;
                Log.d(TAG_Report, "releaseMoFang: result=" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On connect, the service gets the config (when loaded) and the version (when set), and is
     * started. Serial and nid are applied only when both are non-empty. On disconnect only the
     * reference is dropped.
     */
    private ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG_Report, "onServiceConnected:魔方上报服务连接成功 noloS ==> " + noloSN + "  noloMAC = " + noloMAC);
            try {
                socketService = ((MFSDKService.SocketBinder) service).getService();
                if (moFangConfig != null) {
                    socketService.setConfig(moFangConfig.getPinCode(), moFangConfig.getKey(),
                            moFangConfig.getConfIp(), moFangConfig.getConfPort(),
                            noloSN, moFangConfig.getDevVersion());
                }

                if (!TextUtils.isEmpty(version)) {
                    socketService.setDevVersion(version);
                }
                socketService.initStart();
                if (!TextUtils.isEmpty(noloSN) && !TextUtils.isEmpty(noloMAC)) {
                    socketService.setMacAddress(noloMAC);
                    socketService.setSn(noloSN);
                } else {
                    Log.e(TAG_Report, "onServiceConnected: 获取nolo sn 失败");
                }
            } catch (Exception e) {
                Log.e(TAG_Report, "操作魔方服务出现异常 ==> " + e.getMessage());
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG_Report, "onServiceDisconnected: ");
            socketService = null;
        }
    };

    /**
     * Non-empty only after queryReportSN took the type-2 path; it acts as the flag that
     * releaseMiGu checks.
     */
    private String noloMiGuSN;

    /**
     * Gathers phone and hardware details, but they are only logged. The actual start is MTSdk.init
     * with the Application, the nid from the lookup and a fixed trailing argument.
     */
    private void initMiGu(String appId) {
        String romSize = MobileUtil.getTotalRom(mContext);
        String ramSize = MobileUtil.getTotalRam();
        String macAddress = MobileUtil.getMacAddress(mContext);
        String cpuModel = MobileUtil.getCpuName();
        String systemVersion = MobileUtil.getSysVersion();
        String systemLanguage = MobileUtil.getBrand();
        String systemModel = MobileUtil.getModel();
        String noloSN = MobileUtil.getDeviceID(mContext);
        String noloIMSI = MobileUtil.getIMSI(mContext);
        String romSpace = MobileUtil.getRomSpace(mContext);

        Log.d(TAG_Report, "initMiGu: romSpace=" + romSpace);
        Log.d(TAG_Report, "initMiGu: imsi=" + noloIMSI);
        Log.d(TAG_Report, "initMiGu: deviceID=" + noloSN);
        Log.d(TAG_Report, "initMiGu: sysVersion=" + systemVersion);
        Log.d(TAG_Report, "initMiGu: cpuName=" + cpuModel);
        Log.d(TAG_Report, "initMiGu: macAddress=" + macAddress);
        Log.d(TAG_Report, "initMiGu: totalRom=" + romSize);
        Log.d(TAG_Report, "initMiGu: totalRam=" + ramSize);

        String imsiCopy = MobileUtil.getIMSI(mContext);
        Log.d(TAG_Report, "imei: " + MobileUtil.getDeviceID(mContext));
        Log.d(TAG_Report, "imsi: " + imsiCopy);
        MTSdk.init(getApplication(), appId, null, null, "YOUR_MT_APP_ID");
        Log.d(TAG_Report, "MTSdk.init success!!");

    }

    /**
     * Does nothing unless initMiGu's path ran. It stops MTService through the Application context
     * and clears the marker so that a second call does nothing.
     */
    private void releaseMiGu() {
        Log.d(TAG, "releaseMiGu: ");
        if (TextUtils.isEmpty(noloMiGuSN)) {
            return;
        }
        getApplication().stopService(new Intent(getApplication(), MTService.class));
        noloMiGuSN = null;
    }

    /**
     * An Activity context yields its Application. Any other context is cast directly, which throws
     * ClassCastException for a non-Application context such as a Service.
     */
    public Application getApplication() {
        if (mContext instanceof Activity)
            return ((Activity) mContext).getApplication();
        else
            return (Application) mContext;
    }
}
