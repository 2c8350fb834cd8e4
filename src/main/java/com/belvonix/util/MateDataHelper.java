package com.belvonix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取宿主应用 manifest 中 application 的 meta-data：数据来源（dataPush 为推送）、日志开关、应用类型、渠道、云端地址
 */
public class MateDataHelper {
    public static final String KEY_DATA_SOURCE = "nolo_data_source";
    public static final String KEY_LOG = "nolo_log";
    public static final String KEY_APP_TYPE = "nolo_app_type";
    public static final String KEY_DISTRIBUTE = "nolo_distribute";
    public static final String KEY_CLOUD_DATA = "nolo_cloud_data";

    public static String readAppDataSourceMateData(Context context) {
        return read(context, KEY_DATA_SOURCE);
    }

    public static String readAppLogMateData(Context context) {
        return read(context, KEY_LOG);
    }

    public static String readAppTypeMateData(Context context) {
        return read(context, KEY_APP_TYPE);
    }

    public static String readDistributeMateData(Context context) {
        return read(context, KEY_DISTRIBUTE);
    }

    public static String readAppCloudDataMateData(Context context) {
        return read(context, KEY_CLOUD_DATA);
    }

    private static String read(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(key) == null) {
                return "";
            }
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
