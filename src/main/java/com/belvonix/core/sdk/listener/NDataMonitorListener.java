/*
 * Combined callback set for both channels: an error code result, USB attach, detach and permission
 * events, and the same BLE adapter events as the BLE listener, but with connection callbacks that
 * carry no MAC.
 */
package com.belvonix.core.sdk.listener;

import android.hardware.usb.UsbDevice;

public interface NDataMonitorListener {

    /**
     * 返回状态异常
     */
    void onResult(int err);
    /**
     * 连接USB返回
     */
    void onUSBAttached(UsbDevice device);
    /**
     * 断开连接USB返回
     */
    void onUSBDetached();

    void onBleStateOn();//Ble正在打开蓝牙适配器

    void onBleStateOff();//Ble正在关闭蓝牙适配器

    void onBleStateConnected();//Ble连接头显

    void onBleStateDisConnected();//Ble已经与头显断开连接

    void onBleStateTurnOn();//Ble已开启蓝牙适配器

    void onBleStateTurnOff();//Ble已关闭蓝牙适配器

    /**
     * Usb权限申请返回监听
     */
    void onUSBDevicePermission(UsbDevice device, boolean hasPermission);
}
