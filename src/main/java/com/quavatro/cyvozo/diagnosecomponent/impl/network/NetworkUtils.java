/*
 * Static helpers that collect facts for a network diagnosis report and write that report to a
 * private file or the clipboard. The facts are the connection type and mobile generation, local,
 * Wi-Fi and gateway IPv4 addresses, system net properties, carrier and country codes, the device
 * id and the app version. The methods keep no state and can be called in any order. Instead of
 * throwing, most return a readable placeholder when a system service or value is missing, but some
 * return null or an empty string, so callers printing the results should expect all three.
 */
package com.quavatro.cyvozo.diagnosecomponent.impl.network;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.netease.LDNetDiagnoUtils.LDNetUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Suppresses lint's default-locale warning for the String.format call in formatIp.
 */
@SuppressLint("DefaultLocale")
public class NetworkUtils {

    /**
     * Classifies the active connection as "WIFI", or for mobile as "WAP" when a default proxy host
     * is set and otherwise a generation from getMobileNetworkType. It returns "UNKNOWN" when
     * nothing is connected and null for any other type name.
     */
    public static String getNetworkType(Context mContext) {
        ConnectivityManager conn = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return "ConnectivityManager not found";
        }
        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "UNKNOWN";
        }
        String name = info.getTypeName();
        if ("WIFI".equalsIgnoreCase(name)) {
            return "WIFI";
        } else if ("MOBILE".equalsIgnoreCase(name)) {
            String netProxy = android.net.Proxy.getDefaultHost();
            if (TextUtils.isEmpty(netProxy)) {
                return getMobileNetworkType(mContext);
            } else {
                return "WAP";
            }
        } else {
            return null;
        }
    }

    /**
     * Uses isAvailable rather than the isConnected check in getNetworkType, so a network that is
     * available but still connecting counts as usable here.
     */
    public static Boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network != null && network.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Returns "" for a null context and message strings when the Wi-Fi service or connection info
     * is missing; the address int is rendered by formatIp.
     */
    public static String getWifiIp(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "wifiManager not found";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return "wifiInfo not found";
        }
        return formatIp(info.getIpAddress());
    }

    /**
     * 获取第一个非回环的本机IPv4地址
     */
    public static String getLocalIp() {
        // Returns the first non-loopback IPv4 address in the order the interfaces are listed,
        // which may belong to any interface. IPv6 addresses are skipped, and null comes back when
        // none exists or the lookup throws.
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface ni = en.nextElement();
                Enumeration<InetAddress> ips = ni.getInetAddresses();
                while (ips.hasMoreElements()) {
                    InetAddress inetAddress = ips.nextElement();
                    if (inetAddress.isLoopbackAddress()) continue;
                    if (inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取路由器IP
     */
    public static String getGatewayIp(Context mContext) {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "wifiManager not found";
        }
        // 获取路由器ip地址
        DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
        if (dhcpinfo == null) {
            // No DHCP info gives null, unlike the message string returned for a missing Wi-Fi
            // service.
            return null;
        }
        return formatIp(dhcpinfo.gateway);
    }

    /**
     * int转ip
     */
    private static String formatIp(int ipAddress) {
        // The int carries the first octet in its lowest byte: 0x0101A8C0 gives 192.168.1.1.
        // Masking each shifted value with 0xFF also drops the sign bits that >> copies in when the
        // top byte is 128 or more.
        return String.format("%d.%d.%d.%d", (ipAddress & 0xFF),
                (ipAddress >> 8 & 0xFF), (ipAddress >> 16 & 0xFF),
                (ipAddress >> 24 & 0xFF));
    }

    /**
     * 执行getprop命令
     */
    public static String execGetprop(String command) {
        String Result = "";
        String Line;
        Process p = null;
        BufferedReader input = null;
        try {
            // The command becomes "getprop net.<command>", so a caller passes only the part after
            // "net."; for example, "dns1" reads net.dns1.
            p = Runtime.getRuntime().exec("getprop " + "net." + command);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Lines are joined with no separator and the result is trimmed; an unset property or a
            // failure gives "".
            while ((Line = input.readLine()) != null) {
                Result += Line;
            }
            // All output is read before waitFor, so the child cannot block on a full output pipe
            // while this thread waits for it to exit.
            input.close();
            p.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Closing again and destroying the process releases both even when reading threw.
            try {
                if (input != null) input.close();
                if (p != null) p.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Result.trim();
    }

    /**
     * Maps the TelephonyManager network type to a generation label; the literal codes 11 to 15 map
     * as written, and any code not listed falls to the default and reports "4G".
     */
    private static String getMobileNetworkType(Context mContext) {
        TelephonyManager m = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (m == null) {
            return "TM==null";
        }
        switch (m.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            case 11:
                return "2G";
            case 12:
                return "3G";
            case 13:
                return "4G";
            case 14:
                return "3G";
            case 15:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "UNKNOWN";
            default:
                return "4G";
        }
    }

    public static String getDiagnoseLogDir(Context mContext) {
        // Lives under the app's private files directory; writeDiagnoseLog writes here, and
        // NetworkDiagnoseComponent deletes this path after app creation.
        return mContext.getFilesDir().getAbsolutePath() + "/Cyvozo/IKMonitor/NetworkDiagnose";
    }

    public static void writeDiagnoseLog(Context mContext, String content) {
        // Empty content writes nothing, leaving any earlier report in place.
        if (StringUtils.isEmpty(content)) return;
        File dir = new File(getDiagnoseLogDir(mContext));
        if (!dir.exists()) dir.mkdirs();
        // FileOutputStream opens without append, so each call replaces the previous report, and
        // the bytes use the platform default charset. A failed mkdirs surfaces as the IOException
        // caught below.
        File file = new File(dir, "inke_network_diagnosis_android.txt");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] bytes = content.getBytes();
            fos.write(bytes);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void copyToClipboard(Context mContext, String msg) {
        // Places msg on the primary clip as plain text labelled "simple text", replacing whatever
        // was there.
        ClipData clipData = ClipData.newPlainText("simple text", msg);
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clipData);
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context mContext) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /* 运营商 */
    public static String getMobileOperator(Context mContext) {
        // Falls back to a fixed Chinese text meaning unknown operator when LDNetUtil yields null
        // or empty.
        String operator = LDNetUtil.getMobileOperator(mContext);
        if (TextUtils.isEmpty(operator)) {
            operator = "未知运营商";
        }
        return operator;
    }

    /* 国家码 */
    public static String getCountryIso(Context mContext) {
        // The placeholder survives only when there is no TelephonyManager or the call throws; an
        // empty ISO from the system is returned as is.
        String iso = "未知CountryCode";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                iso = tm.getNetworkCountryIso();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iso;
    }

    public static Pair<String, String> getMobileCodes(Context mContext) {
        String mobileCountryCode = "未知mobileCountryCode";
        String mobileNetCode = "未知mobileNetCode";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String networkOperator = tm.getNetworkOperator();
                // The operator string is the MCC followed by the MNC, so "310260" gives ("310",
                // "260"). Four characters give the MCC with the MNC placeholder, and three or
                // fewer keep both placeholders.
                if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() > 3) {
                    mobileCountryCode = networkOperator.substring(0, 3);
                    if (networkOperator.length() >= 5) {
                        mobileNetCode = networkOperator.substring(3);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Pair<>(mobileCountryCode, mobileNetCode);
    }

    /* 应用版本名 */
    public static String getAppVersionName(Context context) {
        // Returns "" for a null context or an unknown package; versionName itself may be null when
        // the manifest sets none.
        String versionName = "";
        if (context == null) {
            return versionName;
        }
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            PackageInfo pinfo;
            try {
                pinfo = pm.getPackageInfo(context.getPackageName(), 0);
                if (pinfo != null) {
                    versionName = pinfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /* 应用版本号 */
    public static int getAppVersionCode(Context context) {
        // Falls back to 0 for a null context or an unknown package.
        int versionCode = 0;
        if (context == null) {
            return versionCode;
        }
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            PackageInfo pinfo = null;
            try {
                pinfo = pm.getPackageInfo(context.getPackageName(), 0);
                if (pinfo != null) {
                    versionCode = pinfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }
}
