package com.belvonix.core.sdk.config;

/**
 * C1 手柄的 GATT 服务与特征值 UUID：NOLO 数据服务（读通知、写）与 OTA 服务（通知、写A、写B）。
 */
public class BLEConfig {
    public static final String UUID_SERVICE = "0000ff00-0000-1000-8000-00805f9b34fb";
    public static final String UUID_CHARACTERISTIC = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static final String UUID_CHARACTERISTIC_WRITE = "0000ff02-0000-1000-8000-00805f9b34fb";
    public static final String UUID_OTA_SERVICE = "0000fe00-0000-1000-8000-00805f9b34fb";
    public static final String UUID_OTA_CHARACTERISTIC = "0000fe01-0000-1000-8000-00805f9b34fb";
    public static final String UUID_OTA_CHARACTERISTIC_WRITE_A = "0000fe02-0000-1000-8000-00805f9b34fb";
    public static final String UUID_OTA_CHARACTERISTIC_WRITE_B = "0000fe03-0000-1000-8000-00805f9b34fb";
}
