package com.belvonix.core.sdk.bean;

/**
 * device_filter.xml 中的一个 USB 设备
 */
public class USBdevice {
    public int productId;
    public int vendorId;
}
