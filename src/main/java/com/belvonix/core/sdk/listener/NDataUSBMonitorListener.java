/*
 * Callbacks for USB attach, detach and the permission request result, each carrying the UsbDevice
 * except detach.
 */
package com.belvonix.core.sdk.listener;

import android.hardware.usb.UsbDevice;

public interface NDataUSBMonitorListener {
    /**
     * 连接USB返回
     */
    void onUSBAttached(UsbDevice device);

    /**
     * 断开连接USB返回
     */
    void onUSBDetached();

    /**
     * Usb权限申请返回监听
     */
    void onUSBDevicePermission(UsbDevice device, boolean hasPermission);

}
