/*
 * Integer codes for the device or platform a channel belongs to.
 */
package com.belvonix.core.sdk.config;

public class EChannelType {
    public static final int OTHER = 0;//其它平台
    public static final int VRGlASS = 1;//vrglass设备
    public static final int NOLOX1 = 2;//noloX1设备
}
