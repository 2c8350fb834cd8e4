/*
 * Callbacks for BLE adapter state changes and for headset connection events, each connection event
 * carrying the device MAC string.
 */
package com.belvonix.core.sdk.listener;

public interface NDataBleMonitorListener {
    void onBleStateOn();//Ble正在打开蓝牙适配器

    void onBleStateOff();//Ble正在关闭蓝牙适配器

    void onBleStateConnected(String mac);//Ble连接头显

    void onBleStateDisConnected(String mac);//Ble已经与头显断开连接

    void onBleStateTurnOn();//Ble已开启蓝牙适配器

    void onBleStateTurnOff();//Ble已关闭蓝牙适配器
}
