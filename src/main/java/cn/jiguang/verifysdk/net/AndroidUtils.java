/*
 * Answers device questions: which mobile operator carries data, which cellular generation is
 * active, whether a SIM is present, whether mobile data, Wi-Fi or airplane mode are on, the app's
 * signing-certificate MD5 and the current process name. Most answers chain several sources, from
 * the most specific to the most general, and fall to the next source whenever one fails. The
 * sources are the CmAuthHelper result, hidden platform methods reached by reflection, the "gsm.*"
 * system properties and plain TelephonyManager calls. Failures are caught and logged, so callers
 * get a fixed default instead of an exception. getNetworkType runs the
 * slot-to-subscription-to-network-type chain and getOperatorType runs the operator chain.
 */
package cn.jiguang.verifysdk.net;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONObject;

import cn.jiguang.verifysdk.carrier.CmAuthHelper;

public class AndroidUtils {
    /**
     * Process name found by getCurrentProcessName. It stays null until a lookup succeeds; after
     * that it is returned without asking ActivityManager again.
     */
    private static String cachedProcessName;

    /**
     * Calls the hidden android.os.SystemProperties.get(String) through the context's class loader.
     * Returns "" if the class or method cannot be reached or the call throws, and callers treat an
     * empty result as "no value".
     */
    public static String getSystemProperty(Context context, String property) {
        String ret = "";
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = new String(property);
            ret = (String) get.invoke(SystemProperties, valueArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Maps a numeric operator code by its prefix to "CM", "CU" or "CT". A code matching none of
     * the prefixes is returned unchanged, and null or empty input gives null, which
     * getOperatorType takes as the cue to try its next source.
     */
    private static String toOperatorName(String netOperator) {
        if (TextUtils.isEmpty(netOperator)) {
            return null;
        }
        if (netOperator.startsWith("46000") || netOperator.startsWith("46002")
                || netOperator.startsWith("46007") || netOperator.startsWith("46008") || netOperator.startsWith("46004")) {
            return "CM";
        } else if (netOperator.startsWith("46001") || netOperator.startsWith("46006") || netOperator.startsWith("46009")) {
            return "CU";
        } else if (netOperator.startsWith("46003") || netOperator.startsWith("46005") || netOperator.startsWith("46011")) {
            return "CT";
        }
        return netOperator;
    }

    /**
     * Formats bytes as uppercase two-digit hex separated by colons. Integer.toHexString
     * sign-extends negative bytes, so only the last two characters are kept: byte -102 gives
     * "ffffff9a", trimmed to "9A", while byte 5 gives "5", padded to "05". So {5, -102} becomes
     * "05:9A".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i]);
            int len = hex.length();
            if (len == 1) {
                hex = "0" + hex;
            }
            if (len > 2) {
                hex = hex.substring(len - 2, len);
            }
            sb.append(hex.toUpperCase());
            if (i < bytes.length - 1) {
                sb.append(':');
            }
        }
        return sb.toString();
    }

    static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(android.os.Build.BRAND);
    }

    /**
     * True only when an active network exists and reports itself connected; a missing service or
     * any exception gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean activeConn = false;
        try {
            ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivity.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                activeConn = mNetworkInfo.isConnected();
            }
        } catch (Throwable ignored) {

        }
        return activeConn;
    }

    /**
     * Reads the hidden ConnectivityManager.getMobileDataEnabled by reflection. In strict mode the
     * result must also agree with isMobileDataEnabledStrict (SIM ready and the "mobile_data"
     * setting on). If reflection fails the answer is !isStrict, so non-strict callers get true and
     * strict callers get false.
     */
    public static boolean isMobileDataEnabled(Context context, boolean isStrict) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            boolean enabled = (boolean) method.invoke(cm);
            Logger.info("AndroidUtils", "is mobile data enabled . = " + enabled);
            if (isStrict) {
                boolean isEnabled2 = isMobileDataEnabledStrict(context);
                return enabled && isEnabled2;
            }
            return enabled;
        } catch (Throwable e) {
            Logger.debug("AndroidUtils", "isMobileEnableReflex " + e.getMessage(), e);
        }
        return !isStrict;
    }

    /**
     * Joins the per-slot network-type names from "gsm.network.type" and, when set, its ".2"
     * variant, then picks the entry at the data slot's index. For example, "LTE,Unknown" with slot
     * 0 gives "LTE" and TYPE_4G, while slot 1 gives "Unknown" and TYPE_UNKNOWN. An index past the
     * end of the list also gives TYPE_UNKNOWN.
     */
    private static int getNetworkClassFromProp(Context context, int mDefaultDataPhoneId) {
        int networkClass = TYPE_UNKNOWN;
        if (mDefaultDataPhoneId >= 0) {
            try {
                String gsmNetworkType = getSystemProperty(context, "gsm.network.type");
                String gsmNetworkType2 = getSystemProperty(context, "gsm.network.type" + ".2");
                if (!TextUtils.isEmpty(gsmNetworkType2)) {
                    gsmNetworkType = gsmNetworkType + "," + gsmNetworkType2;
                }
                Logger.info("AndroidUtils", "[getNetworkClassFromProp] gsm network type. " + gsmNetworkType + " slot id = " + mDefaultDataPhoneId);
                String[] types = TextUtils.isEmpty(gsmNetworkType) ? null : gsmNetworkType.split(",");
                String networkName = types != null && types.length > mDefaultDataPhoneId ? types[mDefaultDataPhoneId] : null;
                networkClass = getNetworkClassByName(networkName);
            } catch (Throwable e) {
                Logger.debug("AndroidUtils", "[getNetworkClassFromProp] error . " + e.getMessage(), e);
            }
        }
        return networkClass;
    }

    /**
     * Classifies a network-type name by substring after lowercasing it. Checks run top to bottom
     * and the first match wins, so a name containing both "lte" and "nr" counts as 4G. Null, empty
     * or unmatched names give TYPE_UNKNOWN.
     */
    private static int getNetworkClassByName(String networkName) {
        Logger.debug("AndroidUtils", "getNetworkClass networkTypeName:" + networkName);
        if (!TextUtils.isEmpty(networkName)) {
            networkName = networkName.toLowerCase();
            if (networkName.contains("lte") || networkName.contains("iwlan")) {
                return TYPE_4G;
            }
            if (networkName.contains("nr")) {
                return TYPE_5G;
            }
            if (networkName.contains("unknown")) {
                return TYPE_UNKNOWN;
            }
            if (networkName.contains("gprs") || networkName.contains("edge")
                    || networkName.contains("cdma") || networkName.contains("1xrtt") || networkName.contains("iden")) {
                return TYPE_2G;
            }
            if (networkName.contains("umts") || networkName.contains("evdo") || networkName.contains("hsdpa")
                    || networkName.contains("hsupa") || networkName.contains("hspa") || networkName.contains("ehrpd")
                    || networkName.contains("scdma")) {
                return TYPE_3G;
            }
        }
        return TYPE_UNKNOWN;
    }

    /**
     * Finds the SIM slot index that carries mobile data, or -1. It needs API 22 or later and
     * returns -1 below that. With READ_PHONE_STATE it first asks for the default data
     * subscription's slot; if that yields nothing, it falls back to the hidden
     * getDefaultDataPhoneId.
     */
    public static Integer getDefaultDataPhoneId(Context context, boolean hasPhoneState) {
        int phoneId = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(context.getApplicationContext());
                if (hasPhoneState) {
                    try {
                        Method getDataSubInfoMethod = subscriptionManager.getClass().getMethod("getDefaultDataSubscriptionInfo");
                        Object result = getDataSubInfoMethod.invoke(subscriptionManager);
                        if (result != null) {
                            SubscriptionInfo subInfo = (SubscriptionInfo) result;
                            phoneId = subInfo.getSimSlotIndex();
                        }
                    } catch (Throwable e) {
                        Logger.warn("AndroidUtils", "getDefaultDataSubscriptionInfo error . :" + e);
                    }
                }
                // phoneId is still negative when the permission is missing, the first method is
                // absent or throws, or it returned null, so the second method runs in all of those
                // cases.
                if (phoneId < 0) {
                    Method getDataPhoneIdMethod = subscriptionManager.getClass().getMethod("getDefaultDataPhoneId");
                    if (getDataPhoneIdMethod != null) {
                        phoneId = (int) getDataPhoneIdMethod.invoke(subscriptionManager);
                        Logger.verbose("AndroidUtils", "slot id is :" + (int) getDataPhoneIdMethod.invoke(subscriptionManager));
                    }
                }
            }
        } catch (Throwable e2) {
            Logger.warn("AndroidUtils", "getDefaultDataPhoneId error e2:" + e2);
        }
        Logger.debug("AndroidUtils", "getDefaultDataPhoneId is :" + phoneId);
        return phoneId;
    }

    public static boolean isLegacyDevice(Context context) {
        return false;
    }

    private static boolean hasPermission(Context context, String permission) {
        final PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Calls the hidden TelephonyManager.getNetworkType(int) for one subscription by reflection.
     * Returns -1 when subid is the invalid-subscription value or the call fails.
     * networkTypeToClass maps -1 to TYPE_UNKNOWN, which lets getNetworkType move on to its next
     * source.
     */
    private static int getNetworkTypeReflex(Context context, int subid) {
        int type = -1;
        try {
            if (subid != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Class<?> cls = Class.forName("android.telephony.TelephonyManager");
                Method method = cls.getDeclaredMethod("getNetworkType", int.class);
                method.setAccessible(true);
                type = (int) method.invoke(telephonyManager, subid);
            }
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "getNetOperatorReflex error:" + e);
        }
        return type;
    }

    /**
     * Resolves the operator label in three steps: the CmAuthHelper result, then the operator of
     * the default data slot via reflection, then the default TelephonyManager operator. The result
     * is "CM", "CU" or "CT", an unrecognised raw code passed through by toOperatorName, "UNKNOWN"
     * if an exception escapes the first two steps, or null when no step found anything.
     */
    public static String getOperatorType(Context context) {
        String netOperator = "UNKNOWN";
        try {
            netOperator = getOperatorFromCM(context);
            Logger.debug("AndroidUtils", "[getOperatorFromCM] netOperator = " + netOperator);
            if (!netOperator.equals("UNKNOWN")) {
                return netOperator;
            }
            // getOperatorFromReflex returns null on any failure, and that null is what triggers
            // the TelephonyManager fallback below.
            netOperator = getOperatorFromReflex(context);
        } catch (Throwable e1) {
            Logger.error("AndroidUtils", "getNetOperator error:" + e1);
            return netOperator;
        }
        if (netOperator == null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    netOperator = toOperatorName(telephonyManager.getNetworkOperator());
                }
            } catch (Throwable ignored) {

            }
        }
        return netOperator;
    }

    /**
     * Reads one slot's SIM state through the hidden per-slot getSimState. Failures count as
     * SIM_STATE_ABSENT, so hasSimCard moves on to its next check instead of reporting a card.
     */
    private static int getSimStateReflex(Context context, int subid) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> cls = TelephonyManager.class;
            Method method = cls.getDeclaredMethod("getSimState", int.class);
            method.setAccessible(true);
            return (int) method.invoke(telephonyManager, subid);
        } catch (Throwable e) {
            Logger.warn("AndroidUtils", e.getMessage());
            return TelephonyManager.SIM_STATE_ABSENT;
        }
    }

    /**
     * True only when the active network's type is Wi-Fi; any other type, no active network or an
     * exception gives false.
     */
    public static boolean isWifiNetwork(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "isWifiNetwork error:" + e);
        }
        return false;
    }

    /**
     * Computes the MD5 of the first signing certificate as 32 lowercase hex digits without
     * separators (bytesToHex output with the colons removed). Returns "" when the package info,
     * the signatures or the digest cannot be obtained.
     */
    public static String getAppSignatureMd5(Context context) {
        String md5 = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signatures[0].toByteArray());
            byte[] digest = md.digest();
            md5 = bytesToHex(digest);
            md5 = md5.replace(":", "").toLowerCase();
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "get App Sign error :" + e);
        }
        return md5;
    }

    /**
     * Returns TYPE_UNKNOWN (0) or 2 to 5 for the data connection's generation. While the result
     * stays unknown it tries three sources in turn: the network type of the data slot's
     * subscription (only with READ_PHONE_STATE), the "gsm.network.type" properties for that slot
     * (only when a slot was found), and finally the default TelephonyManager network type.
     */
    public static int getNetworkType(Context context) {
        boolean hasPhoneStat = hasPermission(context, android.Manifest.permission.READ_PHONE_STATE);
        int mDefaultDataPhoneId = getDefaultDataPhoneId(context, hasPhoneStat);
        try {
            int networkClazz = TYPE_UNKNOWN;
            if (hasPhoneStat) {
                int subid = getSubId(context, mDefaultDataPhoneId);
                networkClazz = networkTypeToClass(getNetworkTypeReflex(context, subid));
            }
            if (networkClazz == TYPE_UNKNOWN) {
                if (mDefaultDataPhoneId >= 0) {
                    networkClazz = getNetworkClassFromProp(context, mDefaultDataPhoneId);
                }
            }
            if (networkClazz == TYPE_UNKNOWN) {
                int networkType = getNetworkTypeRaw(context);
                networkClazz = networkTypeToClass(networkType);
            }
            return networkClazz;
        } catch (Throwable e) {
            Logger.debug("AndroidUtils", "[getNetworkType] error . " + e.getMessage(), e);
            return TYPE_UNKNOWN;
        }
    }

    /**
     * Maps TelephonyManager network-type constants to the TYPE_* generation codes. Anything
     * unlisted, including the -1 failure value from the readers, gives TYPE_UNKNOWN.
     */
    private static int networkTypeToClass(int networkTypeRaw) {
        Logger.debug("AndroidUtils", "getNetworkClass networkType:" + networkTypeRaw);
        switch (networkTypeRaw) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return TYPE_3G;
            case 19: // LTE carrier aggregation
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_5G;
            default:
                break;
        }
        if (networkTypeRaw == 16) { // 16 NETWORK_TYPE_GSM
            return TYPE_2G;
        } else if (networkTypeRaw == 17) { // 17 NETWORK_TYPE_TD_SCDMA
            return TYPE_3G;
        } else if (networkTypeRaw == 18) { // 18 NETWORK_TYPE_IWLAN
            return TYPE_4G;
        } else {
            return TYPE_UNKNOWN;
        }
    }

    /**
     * Turns a slot index into a subscription id through the hidden static
     * SubscriptionManager.getSubId(int), taking the first id returned. When the slot is negative,
     * the array is empty or reflection fails, it uses getDefaultSubId instead.
     */
    private static int getSubId(Context context, int mDefaultDataPhoneId) {
        int subid = -1;
        if (mDefaultDataPhoneId >= 0) {
            try {
                Class<?> cls = Class.forName("android.telephony.SubscriptionManager");
                Method method = cls.getDeclaredMethod("getSubId", int.class);
                method.setAccessible(true);
                int[] subids = (int[]) method.invoke(null, mDefaultDataPhoneId);
                Logger.debug("AndroidUtils", "subids = " + Arrays.toString(subids));
                subid = subids.length > 0 ? subids[0] : -1;
                Logger.debug("AndroidUtils", "getsubid mtd1  subid = " + subid);
            } catch (Throwable e) {
                Logger.warn("AndroidUtils", "getSubId error:" + e);
            }
        }
        if (subid == -1) {
            subid = getDefaultSubId(context);
        }
        return subid;
    }

    /**
     * Tries the static getDefaultDataSubscriptionId first. On API 22 or later it also calls
     * getDefaultDataSubId on the instance, but uses that value only when the first attempt left
     * -1. Each attempt can fail on its own, and -1 is returned if both do.
     */
    private static int getDefaultSubId(Context context) {
        int subid = -1;
        try {
            Class<?> cls = Class.forName("android.telephony.SubscriptionManager");
            Method method = cls.getDeclaredMethod("getDefaultDataSubscriptionId");
            method.setAccessible(true);
            subid = (int) method.invoke(null);
            Logger.debug("AndroidUtils", "getsubid mtd2 subid = " + subid);
        } catch (Throwable e) {
            Logger.warn("AndroidUtils", "getSubId error:" + e);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(context.getApplicationContext());
                Method getDataSubIdMethod = subscriptionManager.getClass().getMethod("getDefaultDataSubId");
                Object result = getDataSubIdMethod.invoke(subscriptionManager);
                Logger.debug("AndroidUtils", "subid = " + result);
                if (subid == -1) {
                    subid = (int) getDataSubIdMethod.invoke(subscriptionManager);
                }
            } catch (Throwable e2) {
                Logger.warn("AndroidUtils", "getSubId error:" + e2);
            }
        }
        return subid;
    }

    /**
     * Network type of the default subscription, or -1 if the service is missing or the call
     * throws.
     */
    private static int getNetworkTypeRaw(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkType();
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "get getNetworkType error :" + e);
        }
        return -1;
    }

    /**
     * Generation codes returned by getNetworkType; 0 means unknown and is the signal for each
     * fallback to run.
     */
    private static final int TYPE_UNKNOWN = 0;
    private static final int TYPE_2G = 2;
    private static final int TYPE_3G = 3;
    private static final int TYPE_4G = 4;
    private static final int TYPE_5G = 5;

    /**
     * Reads "operatorType" from the CmAuthHelper network-type JSON and maps "1", "2" and "3" to
     * "CM", "CU" and "CT". Any other value, a missing helper or JSON, or an exception leaves
     * "UNKNOWN", which getOperatorType uses as the cue to try other sources.
     */
    private static String getOperatorFromCM(Context context) {
        String NetOperator = "UNKNOWN";
        try {
            CmAuthHelper cmAuth = CmAuthHelper.getInstance(context);
            if (cmAuth != null) {
                JSONObject json = cmAuth.getNetworkType(context);
                if (json != null) {
                    String op = json.optString("operatorType");
                    switch (op) {
                        case "1":
                            NetOperator = "CM";
                            break;
                        case "2":
                            NetOperator = "CU";
                            break;
                        case "3":
                            NetOperator = "CT";
                            break;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "getOperatorFromCM error:" + e);
        }
        return NetOperator;
    }

    /**
     * Reads the operator code of the default data slot through the hidden
     * TelephonyManager.getNetworkOperatorForPhone(int) and converts it with toOperatorName. It
     * passes false as the permission flag, so only the hidden getDefaultDataPhoneId locates the
     * slot. Returns null if no slot is found or reflection fails.
     */
    private static String getOperatorFromReflex(Context context) {
        String operator = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Integer dataPhoneId = getDefaultDataPhoneId(context, false);
            if (telephonyManager != null && dataPhoneId != SubscriptionManager.INVALID_SIM_SLOT_INDEX) {
                Class<?> cls = Class.forName("android.telephony.TelephonyManager");
                Method method = cls.getDeclaredMethod("getNetworkOperatorForPhone", int.class);
                method.setAccessible(true);
                operator = (String) method.invoke(telephonyManager, dataPhoneId);
                operator = toOperatorName(operator);
            }
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "getNetOperatorReflex error:" + e);
        }
        return operator;
    }

    /**
     * Reports a SIM unless every check says it is absent. It first scans the "gsm.sim.state"
     * properties (plus ".2"): "ABSENT,READY" returns true at once, while "ABSENT,NOT_READY" falls
     * through. Next it asks slots 0 and 1 by reflection, and last it checks the default
     * TelephonyManager state. An exception anywhere leaves the result true.
     */
    public static boolean hasSimCard(Context context) {
        boolean result = true;
        try {
            String simStates = getSystemProperty(context, "gsm.sim.state");
            String simStates2 = getSystemProperty(context, "gsm.sim.state" + ".2");
            if (!TextUtils.isEmpty(simStates2)) {
                simStates = simStates + "," + simStates2;
            }
            Logger.info("AndroidUtils", "[hasSimCard] sim states. " + simStates);
            String[] states = TextUtils.isEmpty(simStates) ? null : simStates.split(",");
            if (states != null) {
                for (final String state : states) {
                    if (!"ABSENT".equalsIgnoreCase(state)
                            && !"NOT_READY".equalsIgnoreCase(state)) {
                        return true;
                    }
                }
            }

            // A failed reflective call reads as ABSENT, so only a real non-absent state from
            // either slot returns true here.
            int state1 = getSimStateReflex(context, 0);
            int state2 = getSimStateReflex(context, 1);
            if (state1 != TelephonyManager.SIM_STATE_ABSENT ||
                    state2 != TelephonyManager.SIM_STATE_ABSENT) {
                return true;
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telephonyManager.getSimState();
            Logger.info("AndroidUtils", "[hasSimCard] sim states. " + simState);
            result = simState != TelephonyManager.SIM_STATE_ABSENT;
        } catch (Throwable e) {
            Logger.info("AndroidUtils", "hasSimCard error:" + e.getMessage());
        }
        return result;
    }

    /**
     * Reads the AIRPLANE_MODE_ON system setting, where 1 means on and a missing value counts as 0.
     * If reading throws, airplane mode is reported as on.
     */
    @SuppressWarnings("deprecation")
    public static boolean isAirplaneModeOn(Context context) {
        boolean mode = true;
        try {
            mode = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        } catch (Throwable e) {
            Logger.info("AndroidUtils", "IsAirModeOn error:" + e.getMessage());
        }
        return mode;
    }

    /**
     * Returns the cached name when set; otherwise it scans the running app processes for this
     * process's pid and caches the match. Returns null when the context or ActivityManager is
     * missing, no process matches, or the lookup throws. A null result is not cached, so the next
     * call tries again.
     */
    public static String getCurrentProcessName(Context context) {
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        try {
            ActivityManager am = null;
            if (context != null) {
                am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            }
            if (am == null) {
                return cachedProcessName;
            }
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    cachedProcessName = process.processName;
                    break;
                }
            }
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "#unexcepted - getCurProcessName failed:" + e.getMessage());
        }
        return cachedProcessName;
    }

    /**
     * Counts data as enabled only when the default SIM is in SIM_STATE_READY and the "mobile_data"
     * setting equals 1. The setting is read from Settings.Global on API 17 or later and from
     * Settings.Secure before that. Any other SIM state or an exception gives false.
     */
    private static boolean isMobileDataEnabledStrict(Context context) {
        boolean enabled = false;
        try {
            // 1.判断SIM卡状态
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                //2.判断移动网络开关
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    enabled = Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
                } else {
                    enabled = Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
                }
            }
        } catch (Throwable e) {
            Logger.debug("AndroidUtils", "isMobileDataEnabledStrict error . " + e, e);
        }
        Logger.info("AndroidUtils", " is mobile data enabled strict = " + enabled);
        return enabled;
    }
}
