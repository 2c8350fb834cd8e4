package pritalia;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.nsd.NsdManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.List;

/**
 * Names and messages of the dual-SIM LAN discovery. A service name is the channel, one version
 * character, then the Wi-Fi SSID (see NsdNameInfo).
 */
public final class NsdHelper {
    static final String CHANNEL = "TMSKC";
    static final char VERSION = '1';

    private NsdHelper() {
    }

    /** Maps an NsdManager failure to the callback's negative error codes. */
    public static int convertErrorCode(int nsdError) {
        switch (nsdError) {
            case NsdManager.FAILURE_INTERNAL_ERROR:
                return -1;
            case NsdManager.FAILURE_ALREADY_ACTIVE:
                return -2;
            case NsdManager.FAILURE_MAX_LIMIT:
                return -3;
            default:
                return -4;
        }
    }

    public static String getNamePrefix() {
        return CHANNEL + VERSION;
    }

    public static NsdNameInfo parseNameInfo(String name) {
        if (name == null || !name.startsWith(CHANNEL) || name.length() <= CHANNEL.length()) {
            return null;
        }
        NsdNameInfo info = new NsdNameInfo();
        info.channel = CHANNEL;
        info.version = name.charAt(CHANNEL.length());
        info.ssid = name.substring(CHANNEL.length() + 1);
        return info;
    }

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The saved configuration of the Wi-Fi network the device is on, or null. */
    @SuppressWarnings("deprecation")
    public static WifiConfiguration getWifiConfiguration(Context context) {
        try {
            WifiManager wifiManager = wifi(context);
            WifiInfo info = wifiManager.getConnectionInfo();
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
            if (info == null || configs == null) {
                return null;
            }
            for (WifiConfiguration config : configs) {
                if (config.networkId == info.getNetworkId()) {
                    return config;
                }
            }
        } catch (SecurityException e) {
            Logger2.debug("QQNSD", "getWifiConfiguration: " + e);
        }
        return null;
    }

    /** The SSID a server on this client's network advertises. */
    @SuppressWarnings("deprecation")
    public static String getDesiredName(Context context) {
        WifiConfiguration configuration = getWifiConfiguration(context);
        if (configuration != null) {
            return configuration.SSID;
        }
        WifiInfo info = wifi(context).getConnectionInfo();
        return info == null ? "NAME_NOT_DEFINE" : info.getSSID();
    }

    /** The line the client sends to the server it found. */
    public static String buildMessage(Context context, NsdNameInfo nameInfo) {
        return nameInfo.channel + "|" + nameInfo.version + "|" + Build.MODEL + "|" + context.getPackageName() + "\n";
    }

    /** The Wi-Fi gateway as a dotted address; DhcpInfo holds it in little-endian order. */
    @SuppressWarnings("deprecation")
    public static String getGatewayAddress(Context context) {
        DhcpInfo dhcp = wifi(context).getDhcpInfo();
        int ip = dhcp == null ? 0 : dhcp.gateway;
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
