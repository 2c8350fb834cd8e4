package cn.jiguang.verifysdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * What the app's manifest gives the SDK: the JPUSH_APPKEY and JPUSH_CHANNEL meta-data.
 */
public class ManifestInfo {
    public String appKey;
    public String channel;

    public ManifestInfo(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                appKey = info.metaData.getString("JPUSH_APPKEY");
                channel = info.metaData.getString("JPUSH_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }
}
