package com.belvonix.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 配置：assets/nolo_sdk.properties（server_url、SDK_VERSION_NAME、SDK_VERSION_CODE）；不存在时为空
 */
public class MyProperUtil {
    public static Properties getProperties(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("nolo_sdk.properties")) {
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }
}
