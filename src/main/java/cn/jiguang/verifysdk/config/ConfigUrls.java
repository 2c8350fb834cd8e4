package cn.jiguang.verifysdk.config;

/**
 * Where the server config is fetched. A setting: the system property jverify.config.url, else
 * this machine (no config server of the SDK's maker is reached from here).
 */
public final class ConfigUrls {
    private ConfigUrls() {
    }

    public static String getUrl() {
        return System.getProperty("jverify.config.url", "http://127.0.0.1:8088/jverify/config");
    }
}
