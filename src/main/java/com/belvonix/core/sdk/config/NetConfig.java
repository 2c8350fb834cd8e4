/*
 * Network constants: a base address and request path that stay mutable as public static fields, a
 * success response code, a key string, a request code, and parameter names used as keys when
 * building requests.
 */
package com.belvonix.core.sdk.config;

public class NetConfig {
    private static final String TAG = "NetConfig";
    public static String BASE_TARGET_URL = "https://api.vendor.example/home";

    public static String AUTHENT_PATH = "/tally/saveUsersMobileVrGame";
    public static final String USER_ID = "";

    // 特殊字段
    public static final String RESPONSE_CODE_SUCESS = "0000";// 正确的返回码
    public static final String DES_DECRYPT = "CHANGEME";// 密钥
    public static final String API_REQUEST_GAME_LIST = "1001";

    public static final String CURRENT_API_VERSION = "androidVersion";
    public static final String MODEL = "mobileId";
    public static final String PKG_NAME = "gamePackage";
    public static final String SERIAL = "mobileSerial";

}
