/*
 * Watches Bluetooth and USB events through one broadcast receiver, reports them to optional USB
 * and Bluetooth monitor listeners, and broadcasts connection summaries to clients. Construction
 * through getInstance registers the receiver and at once computes and broadcasts a connection code
 * with updateConnState. release unregisters the receiver and clears the singleton, so the next
 * getInstance registers afresh. USB presence means an attached device matches the vendor and
 * product ids from XMLUtils.parseXmlData, while Bluetooth presence only means the adapter is
 * enabled. The listener fields and currentConn are shared between public methods and the receiver
 * callbacks, which Android runs on the main thread.
 */
package com.belvonix.core.sdk;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;
import android.util.Log;

import com.belvonix.core.sdk.bean.USBdevice;
import com.belvonix.core.sdk.config.Config;
import com.belvonix.core.sdk.listener.NDataBleMonitorListener;
import com.belvonix.core.sdk.listener.NDataMonitorListener;
import com.belvonix.core.sdk.listener.NDataUSBMonitorListener;
import com.belvonix.core.sdk.log.LogNolo;
import com.belvonix.core.sdk.utils.BLUEUtils;
import com.belvonix.core.sdk.utils.XMLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * 监听蓝牙与usb设备的连接、插入和拔出，并向客户端广播设备连接情况。
 */
public class NDataController {

    private static final String TAG = "NDataController";

    private static NDataController mInstance;

    Context mContext;

    /**
     * Both listeners are optional and replaced by their setters; the receiver checks each for null
     * before every call, so events arriving before a listener is set are simply dropped.
     */
    NDataUSBMonitorListener usbMonitorListener;
    NDataBleMonitorListener bleMonitorListener;

    public void setLastUSBDevice(UsbDevice lastUSBDevice) {
        this.lastUSBDevice = lastUSBDevice;
    }

    private UsbDevice lastUSBDevice;

    public void setUsbMonitorListener(NDataUSBMonitorListener usbMonitorListener) {
        this.usbMonitorListener = usbMonitorListener;
    }

    public void setBleMonitorListener(NDataBleMonitorListener bleMonitorListener) {
        this.bleMonitorListener = bleMonitorListener;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one
     * controller; later Context arguments are ignored until release clears the instance.
     */
    public static NDataController getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NDataController.class) {
                if (mInstance == null) {
                    mInstance = new NDataController(context);
                }
            }
        }
        return mInstance;
    }

    private NDataController(Context context) {
        mContext = context;
        init();
    }

    /**
     * Last computed connection code: 100 USB only, 101 Bluetooth only, 102 both, 103 neither. It
     * starts at 103 and is rewritten by each updateConnState call.
     */
    private int currentConn = 103;

    /**
     * Registers the receiver first, then computes and broadcasts the initial connection code, so
     * clients get a state as soon as the controller exists.
     */
    private void init() {
        //启动广播监听
        registerReceivers();
        updateConnState();
    }

    /**
     * A single unregisterReceiver removes both filters registered for monitorReceiver in
     * registerReceivers. The flag stops a second release from unregistering again, which Android
     * rejects with IllegalArgumentException.
     */
    public void release() {
        if (isRegisterBroad) {
            mContext.unregisterReceiver(monitorReceiver);
            isRegisterBroad = false;
        }
        // Clears the singleton only if it still points to this object, so releasing an older
        // controller cannot discard a newer one.
        synchronized (NDataController.class) {
            if (mInstance == this) {
                mInstance = null;
            }
        }
    }

    public static final String ACTION_DEVICE_PERMISSION = "com.linc.USB_PERMISSION";
    private DProviderMonitorReceiver monitorReceiver = null;

    /**
     * Listeners keyed by token; Hashtable synchronizes each put and remove, and adding under an
     * existing token replaces the earlier listener.
     */
    public Map<String, NDataMonitorListener> nDataMonitorListenerMap = new Hashtable<>();

    public void addNDataListener(String token, NDataMonitorListener listener) {
        nDataMonitorListenerMap.put(token, listener);
    }

    /**
     * Removes by token only. A null listener makes this a no-op, while any non-null listener
     * removes whatever is stored under the token, even a different object.
     */
    public void removeNDataListener(String token, NDataMonitorListener listener) {
        if (listener == null)
            return;
        if (!nDataMonitorListenerMap.containsKey(token)) {
            return;
        }
        nDataMonitorListenerMap.remove(token);
    }

    private boolean isRegisterBroad = false;
    public PendingIntent mPermissionIntent;

    /**
     * Registers the same receiver twice: once for the Bluetooth and USB system actions plus a
     * vendor attach action, and once for the app's own permission action.
     */
    private void registerReceivers() {
        LogNolo.e(TAG, "注册广播");
        monitorReceiver = new DProviderMonitorReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙开关
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//蓝牙断开
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//蓝牙连接
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);//Usb设备插入
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);//Usb设备已拔出
        intentFilter.addAction("com.belvonix.oppo.iqoo.usb.action.USB_DEVICE_ATTACHED");
        mContext.registerReceiver(monitorReceiver, intentFilter);
        isRegisterBroad = true;
        // The permission Intent is restricted to this app's package, so the PendingIntent
        // broadcast reaches only this app, where the ACTION_DEVICE_PERMISSION case handles it.
        Intent permissionIntent = new Intent(ACTION_DEVICE_PERMISSION);
        permissionIntent.setPackage(mContext.getPackageName());
        mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, permissionIntent, 0);
        IntentFilter filter = new IntentFilter(ACTION_DEVICE_PERMISSION);
        mContext.registerReceiver(monitorReceiver, filter);
    }

    /**
     * Combines the two checks into the code kept in currentConn. For example, a matching USB
     * device with Bluetooth off gives 100, and no USB device with Bluetooth on gives 101. The code
     * is both broadcast to clients and returned.
     */
    public int updateConnState() {
        boolean checkUSB = checkUSBDevice();
        if (checkUSB) {
            boolean checkBLE = checkBLEDevice();
            if (checkBLE) {
                currentConn = 102;
            } else {
                currentConn = 100;
            }
        } else {
            boolean checkBLE = checkBLEDevice();
            if (checkBLE) {
                currentConn = 101;
            } else {
                currentConn = 103;
            }
        }
        Log.d(TAG, "updateConnState: currentConn=" + currentConn);
        updateConnState2client(currentConn);
        return currentConn;
    }

    /**
     * Clients receive the code as an int extra under Config.KEY_DATA on the
     * Config.ACTION_DATA_RESOURCE_CONDITION broadcast.
     */
    private void updateConnState2client(int currentState) {
        Intent intent = new Intent(Config.ACTION_DATA_RESOURCE_CONDITION);
        intent.putExtra(Config.KEY_DATA, currentState);
        mContext.sendBroadcast(intent);
    }

    private boolean checkBLEDevice() {
        //检验蓝牙是否打开
        return BLUEUtils.isBluetoothEnable();
    }

    /**
     * Returns true on the first attached device whose product and vendor ids both match an entry
     * from XMLUtils.parseXmlData, whether or not permission has been granted; permission is only
     * logged. Bluetooth-only mode (Config.TARGET_CONN == 1) returns false at once, so
     * updateConnState can then yield only 101 or 103.
     */
    public boolean checkUSBDevice() {
        //for connMode, if ble --> false
        if (Config.TARGET_CONN == 1) {
            return false;
        }
        //return usb device status
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        ArrayList<USBdevice> usBdevices = XMLUtils.parseXmlData(mContext);

        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> T = deviceList.values().iterator();
        Log.d(TAG, "checkUSBDevice: 当前连接的设备数量：" + deviceList.size());
        while (T.hasNext()) {
            UsbDevice device = T.next();
            Log.d(TAG, "checkUSBDevice: " + device.toString());
            for (USBdevice mDevice : usBdevices) {
                if (device.getProductId() == mDevice.productId && device.getVendorId() == mDevice.vendorId) {
                    //find out devices -- if device is permitted or not
                    if (!manager.hasPermission(device)) {
                        Log.d(TAG, "checkUSBDevice: 请求权限");
                    } else {
                        Log.d(TAG, "checkUSBDevice: 拥有权限");
                    }
                    return true;
                } else if (device.getProductId() == 0x1092 && device.getVendorId() == 0x12D1) {
                } else if (device.getProductId() == 0x107E) {
                    device.getVendorId();
                }
            }
        }
        return false;
    }

    /**
     * Uses the same matching as checkUSBDevice but returns the matched device, or null when
     * nothing matches. It does not consult Config.TARGET_CONN, so it can find a device even in
     * Bluetooth-only mode.
     */
    public UsbDevice queryUSBDevice() {
        //return usb device status
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        ArrayList<USBdevice> usBdevices = XMLUtils.parseXmlData(mContext);

        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> T = deviceList.values().iterator();
        Log.d(TAG, "queryUSBDevice: 当前连接的设备数量：" + deviceList.size());
        // HashMap iteration order is unspecified, so when several listed devices are attached, the
        // one returned does not follow attach order.
        while (T.hasNext()) {
            UsbDevice device = T.next();
            Log.d(TAG, "queryUSBDevice: " + device.toString());
            for (USBdevice mDevice : usBdevices) {
                if (device.getProductId() == mDevice.productId && device.getVendorId() == mDevice.vendorId) {
                    //find out devices -- if device is permitted or not
                    if (!manager.hasPermission(device)) {
                        Log.d(TAG, "queryUSBDevice: 请求权限");
                    } else {
                        Log.d(TAG, "queryUSBDevice: 拥有权限");
                    }
                    return device;
                } else if (device.getProductId() == 0x1092 && device.getVendorId() == 0x12D1) {
                } else if (device.getProductId() == 0x107E) {
                    device.getVendorId();
                }
            }
        }
        return null;
    }

    //已知设备返回2或1，未知设备返回-1
    public int queryDeviceType(UsbDevice device) {
        device.getDeviceName();
        String productName = device.getProductName();
        int productId = device.getProductId();
        int vendorId = device.getVendorId();
        if (productId == 0x0302 && vendorId == 0x28E9) {
            return 2;
        }
        //22352 1155
        if (productId == 0x5750 && vendorId == 0x0483) {
            return 1;
        }
        if (productId == 0x028A && vendorId == 0x28E9) {
            return 1;
        }
        if (productId == 0x0380 && vendorId == 0x28E9) {
            return 1;
        }
        if (productId == 0x0301 && vendorId == 0x28E9) {
            return 1;
        }
        if (productId == 0x0303 && vendorId == 0x28E9) {
            return 1;
        }
        Log.d(TAG, "queryDeviceType: deviceName=" + productName);
        return -1;
    }

    /**
     * Sends the USB_DEVICE broadcast with device_type from queryDeviceType and device_status 1 for
     * attached or permitted, 0 for detached; a null device sends nothing.
     */
    private void informClient(UsbDevice device, boolean b) {
        Log.d(TAG, "informClient: " + device);
        if (device == null)
            return;
        int device_type = queryDeviceType(device);
        Intent intent = new Intent();
        intent.setAction("com.belvonix.nolohome.core.USB_DEVICE");
        intent.putExtra("device_type", device_type);
        if (b) {
            intent.putExtra("device_status", 1);
        } else {
            intent.putExtra("device_status", 0);
        }
        mContext.sendBroadcast(intent);
    }

    public class DProviderMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: ==》" + action);
            if (action != null) {
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // A missing EXTRA_STATE reads as 0, which matches none of the four adapter
                        // states, so it falls to default and no listener is called.
                        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                            case BluetoothAdapter.STATE_OFF://蓝牙已经关闭
                                Log.d(TAG, "onReceive: 蓝牙已经关闭");
                                if (bleMonitorListener != null) {
                                    bleMonitorListener.onBleStateOff();
                                }
                                break;
                            case BluetoothAdapter.STATE_ON://蓝牙已经打开
                                Log.d(TAG, "onReceive: 蓝牙已经打开");
                                if (bleMonitorListener != null) {
                                    bleMonitorListener.onBleStateOn();
                                }
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON://蓝牙正在打开
                                Log.d(TAG, "onReceive: 蓝牙正在打开");
                                if (bleMonitorListener != null) {
                                    bleMonitorListener.onBleStateTurnOn();
                                }
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF://蓝牙正在关闭
                                Log.d(TAG, "onReceive: 蓝牙正在关闭");
                                if (bleMonitorListener != null) {
                                    bleMonitorListener.onBleStateTurnOff();
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        Log.d(TAG, "onReceive: 蓝牙已经断开");
                        // Only devices whose non-empty name contains one of the two controller
                        // name fragments are forwarded, and only their address is passed on; other
                        // Bluetooth devices are ignored.
                        BluetoothDevice disDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (disDevice != null && !TextUtils.isEmpty(disDevice.getName())) {
                            if (disDevice.getName().contains("NOLO_Controller") || disDevice.getName().contains("NOLO_BTC_")) {
                                if (bleMonitorListener != null) {
                                    bleMonitorListener.onBleStateDisConnected(disDevice.getAddress());
                                }
                            }
                        }
                        break;
                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        Log.d(TAG, "onReceive: 蓝牙已经连接");
                        BluetoothDevice conDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (conDevice != null && !TextUtils.isEmpty(conDevice.getName())) {
                            if (conDevice.getName().contains("NOLO_Controller") || conDevice.getName().contains("NOLO_BTC_")) {
                                if (bleMonitorListener != null) {
                                    bleMonitorListener.onBleStateConnected(conDevice.getAddress());
                                }
                            }
                        }
                        break;
                    // Both attach actions are handled alike. The extra may be null; informClient
                    // then returns early, but onUSBAttached is still called with that null.
                    case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    case "com.belvonix.oppo.iqoo.usb.action.USB_DEVICE_ATTACHED":
                        Log.d(TAG, "onReceive: usb 已插入");
                        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        informClient(usbDevice, true);
                        if (usbMonitorListener != null)
                            usbMonitorListener.onUSBAttached(usbDevice);
                        break;
                    case UsbManager.ACTION_USB_DEVICE_DETACHED:
                        Log.d(TAG, "onReceive: usb 已断开");
                        // The detached device is used only for the client broadcast; onUSBDetached
                        // receives no device, so a listener cannot tell which device left.
                        UsbDevice usbDevice1 = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        informClient(usbDevice1, false);
                        if (usbMonitorListener != null) {
                            usbMonitorListener.onUSBDetached();
                        }
                        break;

                    case ACTION_DEVICE_PERMISSION:
                        Log.d(TAG, "onReceive: usb 申请权限");
                        UsbDevice myDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        // A granted flag is rechecked against UsbManager.hasPermission and becomes
                        // false if the device or manager is null. The listener hears both
                        // outcomes, while clients are informed only when permission holds.
                        boolean hasPermission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                        if (hasPermission) {
                            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                            hasPermission = myDevice != null && usbManager != null && usbManager.hasPermission(myDevice);
                        }
                        if (usbMonitorListener != null) {
                            usbMonitorListener.onUSBDevicePermission(myDevice, hasPermission);
                        }
                        if (hasPermission) {
                            informClient(myDevice, true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
