package com.belvonix.androidsdkclient.admin;

import com.belvonix.core.sdk.config.Config;

/**
 * 伴侣应用发出的 C1 扫描、连接与数据源广播及其 extra 键
 */
public class BLEConfig {
    public static final String ACTION_BLE_SCAN_RESULT = "com.belvonix.nolohome.core.BLE_SCAN_RESULT";
    public static final String ACTION_BLE_CONNECT_CONDITION = "com.belvonix.nolohome.core.BLE_CONNECT_CONDITION";
    public static final String ACTION_DATA_RESOURCE_CONDITION = Config.ACTION_DATA_RESOURCE_CONDITION;
    public static final String KEY_DATA = Config.KEY_DATA;
    public static final String KEY_DATA_EXTRA = "data_extra";
    public static final String KEY_DATA_ERROR_EXTRA = "data_error_extra";
    public static final String KEY_DATA_ADDRESS_EXTRA = "data_address_extra";
}
