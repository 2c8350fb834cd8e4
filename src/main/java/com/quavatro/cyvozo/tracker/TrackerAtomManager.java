/*
 * Builds the common query parameters attached to every tracking upload URL. The eager singleton is
 * filled by init, which Trackers2 calls with the application context. After that, getParams merges
 * four sources into an ordered map: values read live from the registered TrackerDelegate, device
 * values cached at init, telephony and Wi-Fi values queried fresh on each call, and a per-call
 * sequence number. Connection type comes from detectNetworkType's numeric code, which
 * networkTypeName turns into a label. For mobile codes it may ask getNetworkName and
 * getMobileNetworkType for a finer radio generation.
 */
package com.quavatro.cyvozo.tracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavatro.cyvozo.tracker.model.Encoder;
import com.quavatro.cyvozo.tracker.util.ApnConfig;
import com.quavatro.cyvozo.tracker.util.TrackLog;

import java.util.LinkedHashMap;

public class TrackerAtomManager {
    /**
     * Created eagerly at class load, so getInstance never returns null. The fields stay at their
     * defaults until init runs.
     */
    private static final TrackerAtomManager instance = new TrackerAtomManager();

    public static TrackerAtomManager getInstance() {
        return instance;
    }

    private TrackerAtomManager() {
    }

    /**
     * Set only by init. Every system-service lookup below reads it, so those lookups depend on
     * init having run.
     */
    private Context context;

    private String androidId = "";
    private String clientVersion = "";
    private String locale = "";
    private String userId = "";
    private String sourceInfo = "";
    private String userAgent = "";
    private String eventId = "";
    private String subscriberId = "";
    private String deviceId = "";
    private String simSerialNumber = "";
    private String connectionType = "";
    private String osVersion = "";
    private String mtid = "";
    private String mtxid = "";
    private String extra = "";
    private String smid = "";
    private String oaid = "";

    /**
     * Incremented only inside the synchronized getParams, so concurrent callers get distinct
     * values, starting from 0.
     */
    private volatile int sequence = 0;

    /**
     * Keys come out in insertion order, and buildUrl copies that order into the query string.
     * Delegate values are read on each call, not from the fields cached by init, so changes in the
     * delegate show up straight away. Without a delegate, each delegate-backed key gets an empty
     * string.
     */
    public synchronized LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        TrackerDelegate dispatcher = Trackers2.getInstance().getDispatcher();
        TrackerDelegate handler = dispatcher != null ? dispatcher : null;
        if (handler != null) {
            map.put("cv", handler.getClientVersion());
            map.put("lc", handler.getLocale());
            map.put("uid", handler.getUserId());
            map.put("cc", handler.getChannelId());
            map.put("evid", handler.getEventId());
            map.put("smid", handler.getSmid());
            map.put("oaid", handler.getOaid());

        } else {
            map.put("cv", "");
            map.put("lc", "");
            map.put("uid", "");
            map.put("cc", "");
            map.put("evid", "");
            map.put("smid", "");
            map.put("oaid", "");
        }
        map.put("source_info", handler != null ? handler.getSourceInfo() : "");
        map.put("aid", androidId);
        map.put("ua", userAgent);
        // The raw identifier is reversed and then encoded. A null or empty platform value becomes
        // "" at the reverse step, and encodeField never sees it.
        map.put("msid", encodeField(reverseString(getSubscriberId2())));
        map.put("meid", encodeField(reverseString(getDeviceId2())));
        // Put in unencoded and may be null. buildUrl skips null values, so the key is then absent
        // from the URL.
        map.put("icc", getSimSerialNumber2());
        map.put("conn", getConnectionType());
        map.put("osversion", osVersion);
        // Each of these two keys triggers its own getWifiInfo call, so the Wi-Fi state is queried
        // twice for every map.
        map.put("mtid", getSsid());
        map.put("mtxid", getBssid());
        // Post-increment: the first map carries "0", the next "1", and so on for the life of the
        // process.
        map.put("seq", String.valueOf(sequence++));

        // Extras go in last, so a delegate extra with the same key as a built-in replaces its
        // value and keeps the original key position.
        if (handler != null && handler.getExtraParams() != null) {
            // Locks on the delegate's own map while copying, so a writer that locks the same map
            // cannot change it mid-copy.
            synchronized (handler.getExtraParams()) {
                map.putAll(handler.getExtraParams());
            }
        }
        return map;
    }

    private String reverseString(String input) {
        if (TextUtils.isEmpty(input))
            return "";
        return new StringBuilder(input).reverse().toString();
    }

    private String encodeField(String input) {
        if (TextUtils.isEmpty(input))
            return "";
        return Encoder.encode(input.getBytes());
    }

    /**
     * Caches the context and the device values that getParams reuses: android id, user agent and
     * OS version. Call it before getParams; otherwise the lookups that need context have none to
     * use.
     */
    public void init(Context context) {

        TrackLog.info("TrackerAtomManager init");

        this.context = context;

        androidId = Settings.Secure.getString(this.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        TrackerDelegate dispatcher = Trackers2.getInstance().getDispatcher();
        TrackerDelegate handler = null;

        if (dispatcher != null) {
            handler = dispatcher;
        }
        if (handler != null) {
            clientVersion = handler.getClientVersion();
            locale = handler.getLocale();
            userId = handler.getUserId();
            smid = handler.getSmid();
            eventId = handler.getEventId();
            oaid = handler.getOaid();
        } else {
            clientVersion = "";
            locale = "";
            userId = "";
            smid = "";
            eventId = "";
            oaid = "";
        }
        sourceInfo = handler != null ? handler.getSourceInfo() : "";

        // Manufacturer and model are joined and all spaces removed. For example, "Acme" plus
        // "Phone X" gives "AcmePhoneX".
        StringBuffer sb = new StringBuffer();
        sb.append(Build.MANUFACTURER);
        sb.append(Build.MODEL);
        userAgent = sb.toString().replace(" ", "");

        subscriberId = getSubscriberId2();

        deviceId = getDeviceId2();

        simSerialNumber = getSimSerialNumber2();

        connectionType = getConnectionType();

        // Produces labels such as "android_30" from the SDK level.
        osVersion = "android_" + Integer.toString(android.os.Build.VERSION.SDK_INT);

        mtid = getSsid();

        mtxid = getBssid();
    }

    private String getBssid() {
        String info[] = getWifiInfo();
        return info != null && info.length >= 2 ? info[1] : "";
    }

    private String getSsid() {
        String info[] = getWifiInfo();
        return info != null && info.length >= 2 ? info[0] : "";
    }

    /**
     * Returns a two-element array {encoded SSID, BSSID without colons}. Any failure, or a null
     * connection info, leaves both as "", so the callers' length check always finds two elements.
     */
    private String[] getWifiInfo() {
        String ssid = "";
        String bssid = "";
        try {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo == null) {
                return new String[]{ssid, bssid};
            }
            String rawSsid = wifiInfo.getSSID();
            String rawBssid = wifiInfo.getBSSID();
            if (!TextUtils.isEmpty(rawSsid))
                ssid = Encoder.encode(rawSsid.getBytes());
            // A BSSID such as "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". A non-empty value with
            // no colon leaves bssid as "".
            if (!TextUtils.isEmpty(rawBssid)) {
                if (rawBssid.contains(":"))
                    bssid = rawBssid.replaceAll(":", "");
            }
        } catch (Throwable e) {
        }
        return new String[]{ssid, bssid};
    }

    /**
     * This and the two getters below each fetch TelephonyManager afresh. Any exception, such as a
     * missing permission, is logged and gives "". The platform itself may return null, which
     * callers pass on.
     */
    private String getSubscriberId2() {
        String msid = "";
        try {
            TelephonyManager mTelephonyManager =
                    (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            msid = mTelephonyManager.getSubscriberId();
        } catch (Exception e) {
            TrackLog.error("getSubscriberId failed");
        }
        return msid;
    }

    private String getDeviceId2() {
        String meid = "";
        try {
            TelephonyManager mTelephonyManager =
                    (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            meid = mTelephonyManager.getDeviceId();
        } catch (Exception e) {
            TrackLog.error("getDeviceId failed");
        }
        return meid;
    }

    private String getSimSerialNumber2() {
        String icc = "";
        try {
            TelephonyManager mTelephonyManager =
                    (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            icc = mTelephonyManager.getSimSerialNumber();
        } catch (Exception e) {
            TrackLog.error("getSimSerialNumber failed");
        }
        return icc;
    }

    /**
     * Two steps: detectNetworkType yields a numeric code, and networkTypeName maps it to a label,
     * with "" for codes it does not list.
     */
    public String getConnectionType() {
        return networkTypeName(detectNetworkType());
    }

    /**
     * Codes: 6 for Wi-Fi-like links, 2 or 3 for WAP-style APNs, 5 for other mobile APNs, and 4
     * when a 5 is refined down to 2G.
     */
    private int detectNetworkType() {
        // 1 means no recognized connection
        int type = 1;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                ni.getSubtypeName();
                // Wi-Fi, dummy, ethernet, WiMAX and Bluetooth all collapse to 6, which
                // networkTypeName reports as "wifi".
                if (ni.getType() == ConnectivityManager.TYPE_WIFI
                        || ni.getType() == ConnectivityManager.TYPE_DUMMY
                        || ni.getType() == ConnectivityManager.TYPE_ETHERNET
                        || ni.getType() == ConnectivityManager.TYPE_WIMAX
                        || ni.getType() == ConnectivityManager.TYPE_BLUETOOTH)
                    type = 6;
            }
            // Only a non-null network that is not Wi-Fi-like is classified by APN.
            if (type != 6 && ni != null) {

                String apn = null;
                String host = "";
                // When this flag is off, apn stays null and the APN block is skipped. The type
                // stays 1, and networkTypeName turns that into "".
                if (ApnConfig.readApnInfo) {
                    apn = ni.getExtraInfo();
                    host = android.net.Proxy.getDefaultHost();
                }
                // The proxy-host test comes first, so a matching host yields 2 whatever the APN
                // name. After that, the fixed APN names are checked before the generic "wap"
                // substring test.
                if (apn != null) {
                    if (!TextUtils.isEmpty(host) && host.trim().contains("10.0.0.172"))
                        type = 2;// NET_CMWAP
                    else if (("cmnet".equalsIgnoreCase(apn)) || ("3gnet".equalsIgnoreCase(apn))
                            || ("uninet".equalsIgnoreCase(apn)) || ("#777".equalsIgnoreCase(apn))
                            || ("ctnet".equalsIgnoreCase(apn)) || "internet".equalsIgnoreCase(apn)
                            || "wap.tim.it".equalsIgnoreCase(apn))
                        type = NET_3G;
                    else if (("ctwap".equalsIgnoreCase(apn))) {
                        type = 3;// CTWAP;
                    } else if ("cmwap".equalsIgnoreCase(apn) || "3gwap".equalsIgnoreCase(apn)
                            || "uniwap".equalsIgnoreCase(apn)
                            || (apn != null && apn.toLowerCase().indexOf("wap") != -1))
                        type = 2;// NET_CMWAP;
                    else
                        type = NET_3G;
                }

                String sub_type_name = ni.getSubtypeName();
                // Only code 5 is refined. For example, subtype "CDMA - EvDo rev. A" stays 5, "CDMA
                // - 1xRTT" becomes 4, "EDGE" becomes 4, and "UMTS" stays 5.
                if (type == 5) {
                    if (sub_type_name != null
                            && sub_type_name.toLowerCase().indexOf("cdma") != -1) {
                        if (sub_type_name.toLowerCase().indexOf("evdo") != -1)
                            type = 5;// 3g
                        else
                            type = 4;// 2g
                    } else if (sub_type_name != null) {
                        if (sub_type_name.toLowerCase().indexOf("gprs") != -1
                                || sub_type_name.toLowerCase().indexOf("edge") != -1)
                            type = 4;// gprs
                    }
                }
            }

        } catch (Throwable e) {
            // On any exception the type reached so far is returned, which is 1 if the failure came
            // before classification.
            e.printStackTrace();
        }
        return type;
    }

    private static final int NET_CMWAP = 2;
    private static final int CTWAP = 3;
    private static final int NET_2G = 4;
    private static final int NET_3G = 5;
    private static final int NET_OTHER = 6;

    /**
     * Maps codes to labels. For code 5 it consults getNetworkName, so "4G" appears only when that
     * method reports "4G" and "3G" in every other case.
     */
    private String networkTypeName(int net) {
        switch (net) {
            case NET_OTHER:
            case 7:
                return "wifi";
            case TrackerAtomManager.NET_CMWAP:
                return "Cmwap";
            case TrackerAtomManager.CTWAP:
                return "ctwap";
            case TrackerAtomManager.NET_2G:
                return "GPRS";
            case TrackerAtomManager.NET_3G:
                if ("4G".equalsIgnoreCase(getNetworkName()))
                    return "4G";
                return "3G";
            default:
                return "";
        }
    }

    private static final String TYPE_2G = "2G";
    private static final String TYPE_3G = "3G";
    private static final String TYPE_4G = "4G";
    private static final String TYPE_UNKNOWN = "UNKNOWN";
    private static final String TYPE_WIFI = "WIFI";
    private static final String TYPE_WAP = "WAP";
    private static final String TYPE_MOBILE = "MOBILE";

    /**
     * Returns "WIFI", "WAP", a generation from getMobileNetworkType, "UNKNOWN" when not connected,
     * or null for a connected type that is neither WIFI nor MOBILE.
     */
    public String getNetworkName() {
        String netname = null;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "ConnectivityManager not found";
        }

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (null != activeNetInfo && activeNetInfo.isConnected()) {
            String typeName = activeNetInfo.getTypeName();
            if (typeName.equalsIgnoreCase(TYPE_WIFI)) {
                netname = TYPE_WIFI;
            } else if (typeName.equalsIgnoreCase(TYPE_MOBILE)) {
                // A mobile link with a default proxy host counts as WAP, and the radio generation
                // is not checked.
                if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                    netname = getMobileNetworkType();
                } else {
                    netname = TYPE_WAP;
                }
            }
        } else {
            netname = TYPE_UNKNOWN;
        }
        return netname;
    }

    /**
     * Maps the radio network type to a generation label. The default is "4G", so any type not
     * listed in the switch is reported as 4G.
     */
    private String getMobileNetworkType() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (null == telephonyManager) {
            return "TM==null";
        }

        // types not listed below are reported as 4G
        String typeStr = TYPE_4G;
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:

                typeStr = TYPE_UNKNOWN;

                break;

            case TelephonyManager.NETWORK_TYPE_1xRTT:

            case TelephonyManager.NETWORK_TYPE_CDMA:

            case TelephonyManager.NETWORK_TYPE_EDGE:

            case TelephonyManager.NETWORK_TYPE_GPRS:

            case TelephonyManager.NETWORK_TYPE_IDEN:

                typeStr = TYPE_2G;

                break;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:

            case TelephonyManager.NETWORK_TYPE_EVDO_A:

            case TelephonyManager.NETWORK_TYPE_UMTS:

            case TelephonyManager.NETWORK_TYPE_HSDPA:

            case TelephonyManager.NETWORK_TYPE_HSPA:

            case TelephonyManager.NETWORK_TYPE_HSUPA:

            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:

            case TelephonyManager.NETWORK_TYPE_HSPAP:

                typeStr = TYPE_3G;

                break;

            case TelephonyManager.NETWORK_TYPE_LTE:

                typeStr = TYPE_4G;

                break;

        }
        return typeStr;
    }

}
