package cn.evledex.mt.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 终端信息：存储、内存、MAC、CPU、系统版本、品牌型号、设备号与 IMSI。取不到时为 "unknown"
 */
public class MobileUtil {
    private static final String UNKNOWN = "unknown";

    public static String getTotalRom(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getTotalBytes());
    }

    public static String getRomSpace(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes() + "/" + stat.getTotalBytes();
    }

    /**
     * /proc/meminfo 的 MemTotal（kB）
     */
    public static String getTotalRam() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            if (line != null && line.startsWith("MemTotal:")) {
                return line.substring("MemTotal:".length()).trim();
            }
        } catch (Exception e) {
            // not readable
        }
        return UNKNOWN;
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            // no permission
        }
        return UNKNOWN;
    }

    public static String getCpuName() {
        return Build.HARDWARE;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * IMEI when READ_PHONE_STATE is granted, else the Android ID
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceID(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            if (id != null) {
                return id;
            }
        } catch (Exception e) {
            // no permission
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? UNKNOWN : androidId;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            if (id != null) {
                return id;
            }
        } catch (Exception e) {
            // no permission
        }
        return UNKNOWN;
    }
}
