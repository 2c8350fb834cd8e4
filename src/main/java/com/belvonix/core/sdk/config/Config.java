package com.belvonix.core.sdk.config;

/**
 * SDK 全局配置：伴侣应用包名、连接模式（1 ble，2 usb）、日志开关，以及数据源状态广播。
 */
public class Config {
    /**
     * 安装了该包时 NCoreEngine 走 IPC 后端
     */
    public static final String TARGET_PKG = "com.belvonix.nolohome.core";
    public static final int TARGET_CONN = 1;
    public static boolean openLog = false;
    /**
     * 数据源状态广播：KEY_DATA 取 EnvConfig.CONN_ONLY_USB .. CONN_NOTHING
     */
    public static final String ACTION_DATA_RESOURCE_CONDITION = "com.belvonix.nolohome.core.DATA_RESOURCE_CONDITION";
    public static final String KEY_DATA = "data";
}
