package cn.evledex.mt.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import cn.evledex.mt.MTSdk;

/**
 * SDK 的本地存储（文件 mt_sdk）：上报时间、采集开关、开机时间、应用名缓存、appId 与 imei
 */
public class SPUtil {
    private static final String FILE = "mt_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveSuccessReportTime(Context context, long time) {
        sp(context).edit().putLong("success_report_time", time).apply();
    }

    public static long getSuccessReportTime(Context context) {
        return sp(context).getLong("success_report_time", 0);
    }

    public static void saveAppSuccessReportTime(Context context, long time) {
        sp(context).edit().putLong("app_success_report_time", time).apply();
    }

    /**
     * 应用使用统计的起点；从未上报时为一天前
     */
    public static long getAppSuccessReportTime(Context context) {
        long time = sp(context).getLong("app_success_report_time", 0);
        return time > 0 ? time : System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
    }

    public static void saveAppInfoCollectSwitch(Context context, String value) {
        sp(context).edit().putString("app_info_collect_switch", value).apply();
    }

    public static String getAppInfoCollectSwitch(Context context) {
        return sp(context).getString("app_info_collect_switch", "Y");
    }

    /**
     * 上次写入应用使用记录的时间（即上次采集时间）
     */
    public static long getLastAppLaunchTimeStorageTime(Context context) {
        return sp(context).getLong("last_app_launch_storage_time", 0);
    }

    public static void saveLastBootTime(Context context, long time) {
        sp(context).edit().putLong("last_boot_time", time)
                .putLong("last_app_launch_storage_time", System.currentTimeMillis()).apply();
    }

    public static long getLastBootTime(Context context) {
        return sp(context).getLong("last_boot_time", 0);
    }

    public static HashMap<String, String> getPackageNameAppNameHashMap(Context context) {
        HashMap<String, String> map = new HashMap<>();
        String json = sp(context).getString("package_app_names", null);
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static void putPackageNameAppNameHashMap(Context context, HashMap<String, String> map) {
        sp(context).edit().putString("package_app_names", new JSONObject(map).toString()).apply();
    }

    public static String getAppId(Context context) {
        return MTSdk.getAppId();
    }

    public static String getImei(Context context) {
        return MobileUtil.getDeviceID(context);
    }
}
