/*
 * Integer status codes grouped in three ranges: negative values for Bluetooth switch and error
 * states, 100–103 for which links (USB, BLE, both or none) are up, and 110–112 for connection
 * progress.
 */
package com.belvonix.core.sdk.config;

public class EnvConfig {
    public static final int BLE_DISABLE = -200;//蓝牙开关是否开启
    public static final int BLE_EXCEPTION = -201;//蓝牙异常

    public static final int CONN_ONLY_USB = 100;//以usb方式连接
    public static final int CONN_ONLY_BLE = 101;//以ble方式连接
    public static final int CONN_USB_AND_BLE = 102;//以usb和ble方式连接
    public static final int CONN_NOTHING = 103;//usb和ble都无连接

    public static final int NORMAL = 110;//连接正常
    public static final int CONNECTED = 111;//已连接
    public static final int CONNECTING = 112;//连接中
}
