package cn.jiguang.verifysdk.setting;

/**
 * Request timeouts the carrier helpers share.
 */
public class SdkSettings {
    private static final SdkSettings INSTANCE = new SdkSettings();
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    public int totalTimeout = 20000;

    public static SdkSettings getInstance() {
        return INSTANCE;
    }
}
