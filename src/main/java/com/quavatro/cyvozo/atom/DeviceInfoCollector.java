/*
 * Gathers device, telephony and Wi-Fi details into one shared CommonParams, and lets callers add
 * client-side values through a builder. init must run first, because it stores the application
 * context that every later lookup reads, fills the device fields and registers a connectivity
 * receiver. refresh re-reads the subscriber, IMEI and SIM serial fields, and refreshNetwork
 * re-reads the connection type and the two Wi-Fi values. DeviceInfoBuilder collects optional
 * values, and its apply copies only the non-null ones into the shared CommonParams, which getInfo
 * returns directly.
 */
package com.quavatro.cyvozo.atom;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.cyvozo.atom.util.Md5Utils;
import com.quavatro.cyvozo.atom.util.NetworkUtils;

public class DeviceInfoCollector {

    /**
     * Created eagerly. Every builder's apply writes into this instance, and getInfo hands out its
     * single CommonParams object rather than a copy.
     */
    private final static DeviceInfoCollector instance = new DeviceInfoCollector();
    private static final String TAG = DeviceInfoCollector.class.getSimpleName();
    private Context context;
    private CommonParams info = new CommonParams();

	public static DeviceInfoCollector getInstance() {
        return instance;
    }

    private DeviceInfoCollector() {
    }
	/**
	 * 初始化
	 * 
	 * @param ctx
	 */
    public void init(Context ctx) {

        // A null context leaves every field at its empty default and registers no receiver.
        // refresh and refreshNetwork read through context, so they depend on init having run with
        // a non-null one.
        if(ctx == null) {
            return;
        }

        // Keeps the application context rather than the caller's, so this long-lived singleton
        // does not hold on to an activity.
        context = ctx.getApplicationContext();

        info.appId = getAndroidId();
        info.userAgent = getUa();
        info.subscriberId = getImsi();
        info.imei = getImei();
        info.simSerial = getIcc();
        info.osVersion = getOsVersion();
        info.deviceName = getManufacturer();
        info.connection = NetworkUtils.getNetworkTypeName(6, context);
        info.mtId = getSsid();
        info.mtxId = getBssid();

        // Each call to init registers one more receiver, so calling init twice leaves two
        // registered.
        registerNetworkReceiver();
	}

    public DeviceInfoBuilder newBuilder() {
        return new DeviceInfoBuilder();
    }

    public CommonParams getInfo() {
        return info;
    }

    /**
     * 刷新常用设备信息
     */
    public void refresh() {
        // Re-reads only the three telephony fields. appId, user agent, OS version and the network
        // fields keep the values set by init or refreshNetwork.
        info.subscriberId = getImsi();
        info.imei = getImei();
        info.simSerial = getIcc();
    }

    private String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    private String getUa() {
        String tmp = "";
        try {
            // Joins manufacturer and model and drops every space, so manufacturer Acme and model X
            // 1 give AcmeX1.
            tmp = (Build.MANUFACTURER + Build.MODEL).replace(" ", "");
        } catch (Exception e) {
            Log.e(TAG, "getUa Error");
        }
        return tmp;
    }

    private String getImsi() {
        String tmp = "";
        // The service lookup sits outside the try, so only failures of the subscriber call itself
        // are caught.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Any exception, such as a SecurityException when the telephony permission is missing, is
        // logged and yields the empty string. A null returned by the platform is passed through as
        // null.
        try {
            tmp = tm.getSubscriberId();
        } catch (Exception e) {
            Log.e(TAG, "get IMSI Error");
        }
        return tmp;
    }

    private String getImei() {
        String tmp = "";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Follows the same pattern as getImsi: an exception gives the empty string, while a null
        // from the platform stays null.
        try {
            tmp = tm.getDeviceId();
        } catch (Exception e) {
            Log.e(TAG, "get IMEI Error");
        }
        return tmp;
    }

    private String getIcc() {
        String tmp = "";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Same pattern again: an exception gives the empty string, while a null SIM serial stays
        // null.
        try {
            tmp = tm.getSimSerialNumber();
        } catch (Exception e) {
            Log.e(TAG, "get ICC Error");
        }
        return tmp;
    }

    private String getOsVersion() {
        // Produces text such as android_29 from the SDK level.
        return "android_" + Integer.toString(android.os.Build.VERSION.SDK_INT);
    }

    private String getManufacturer() {
        return Build.MANUFACTURER;
    }

    private String getSsid() {

        // getSsid and getBssid each query Wi-Fi separately, so the two values set in one pass can
        // come from different moments.
        String[] ids = getWifiInfo();

        // getWifiInfo returns a two-element array on every path, so this check always passes.
        if(ids != null && ids.length >= 2) {
            return ids[0];
        }

        return "";
    }

    private String getBssid() {

        String[] ids = getWifiInfo();

        if(ids != null && ids.length >= 2) {
            return ids[1];
        }

        return "";
    }

    private String[] getWifiInfo() {
        String ssid = "";
        String bssid = "";

        try {

            WifiManager maWManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            WifiInfo mWiFiInfo = maWManager.getConnectionInfo();

            // With no connection info, both values stay empty.
            if (mWiFiInfo == null) {
                return new String[]{ssid, bssid};
            }

            String ssidHex = mWiFiInfo.getSSID();
            String bssidStr = mWiFiInfo.getBSSID();

            // The SSID text is passed through Md5Utils.md5 rather than stored as it is.
            if (!TextUtils.isEmpty(ssidHex)) {
                ssid = Md5Utils.md5(ssidHex.getBytes());
            }
            // A BSSID is kept only if it contains a colon, and then every colon is removed, so
            // aa:bb:cc:dd:ee:ff becomes aabbccddeeff. A value without colons leaves bssid empty.
            if (!TextUtils.isEmpty(bssidStr) && bssidStr.contains(":")) {
                bssid = bssidStr.replaceAll(":", "");
            }

            return new String[]{ssid, bssid};

        } catch (Throwable t) {
        }

        // Reached only after a Throwable is caught. Any ssid already computed before the failure
        // is still returned, with the bssid that had been set so far.
        return new String[]{ssid, bssid};
    }
    /**
     * Repeats the three network lookups from init against the stored context. It is protected, so
     * only this package and subclasses can call it.
     */
    protected void refreshNetwork() {
        info.connection = NetworkUtils.getNetworkTypeName(6, context);
        info.mtId = getSsid();
        info.mtxId = getBssid();
    }

    private void registerNetworkReceiver() {
        // Listens for connectivity-change broadcasts at the highest priority value. The receiver
        // object is not kept in a field, so nothing in this class refers to it again.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        AtomNetworkChangeReceiver receiver = new AtomNetworkChangeReceiver();
        context.registerReceiver(receiver, filter);
    }

    /**
     * Copies each builder value only when it is non-null, so unset fields keep their current
     * values and no field can be set back to null this way; an empty string blanks one. For
     * example, a builder with only setLogId("x") applied changes logId and nothing else.
     */
    private void applyBuilder(DeviceInfoBuilder builder) {

        if(builder == null) {
            return;
        }

        if(builder.getLifecycle() != null) {
            info.lifecycle = builder.getLifecycle();
        }
        if(builder.getClientVersion() != null) {
            info.clientVersion = builder.getClientVersion();
        }
        if(builder.getChannelCode() != null) {
            info.channelCode = builder.getChannelCode();
        }
        if(builder.getWifiPair() != null) {
            // The builder's array object itself becomes ids, so both slots change together for
            // readers that copy the reference. Its slot 0 is then read as uid and slot 1 as sid.
            info.ids = builder.getWifiPair();
        }
        if(builder.getDeviceId() != null) {
            info.deviceInfo = builder.getDeviceId();
        }
        if(builder.getVendorVersion() != null) {
            info.versionVariant = builder.getVendorVersion();
        }
        if (builder.getSmartId() != null) {
        	info.smartId = builder.getSmartId();
        }
        if (builder.getLogId() != null) {
        	info.logId = builder.getLogId();
        }
        if (builder.getCpuInfo() != null) {
        	info.cpuInfo = builder.getCpuInfo();
        }
        if (builder.getRamInfo() != null) {
        	info.ramInfo = builder.getRamInfo();
        }
        if(builder.getNetworkDeviceId() != null) {
        	info.networkDeviceId = builder.getNetworkDeviceId();
        }
        if (builder.getSourceInfo() != null) {
        	info.sourceInfo = builder.getSourceInfo();
        }
        if (builder.getProtocol() != null) {
        	info.protocol = builder.getProtocol();
        }
        if(builder.getOaId() != null) {
            info.oaId = builder.getOaId();
        }

    }

	
	/**
	 * 配置并添加公用参数
	 */	 	 
	public class DeviceInfoBuilder {

        /**
         * Every field starts null, meaning not set, and that null is what applyBuilder checks
         * before copying.
         */
        private String lifecycle;
        private String clientVersion;
        private String channelCode;
        /**
         * Stays null until setWifiPair creates a new two-element array, so each call replaces the
         * pair rather than editing it.
         */
        protected String[] wifiPair;
        private String deviceId;
        private String vendorVersion;
        private String smartId;
        private String logId;
        private String cpuInfo;
        private String ramInfo;
        private String networkDeviceId;
        private String sourceInfo;
		private String protocol;
        private String oaId;

        protected String getLifecycle() {
			return lifecycle;
		}



        protected String getClientVersion () {
            return clientVersion;
        }


        protected String getChannelCode () {
            return channelCode;
        }



        protected String[] getWifiPair () {
            return wifiPair;
        }



        protected String getDeviceId () {
            return deviceId;
        }


        protected String getVendorVersion() {
            return vendorVersion;
        }
        
        
         protected String getSmartId() {
            return smartId;
        }

        protected String getLogId () {
            return logId;
        }

        protected String getCpuInfo() {
            return cpuInfo;
        }

        protected String getRamInfo() {
            return ramInfo;
        }

        protected String getNetworkDeviceId() {
            return networkDeviceId;
        }

        protected String getSourceInfo() {
            return sourceInfo;
        }

		protected String getProtocol() {
			return protocol;
		}

        public String getOaId() {
            return oaId;
        }

        /**
         * 设置生命周期
         * @param lifecycle
         * @return
         */
        public DeviceInfoBuilder setLifecycle(String lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public DeviceInfoBuilder setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public DeviceInfoBuilder setChannelCode(String channelCode) {
            this.channelCode = channelCode;
            return this;
        }

        /**
         * Either argument may be null; the array itself is non-null, so apply still replaces both
         * id slots.
         */
        public DeviceInfoBuilder setWifiPair(String ssid, String bssid) {
            this.wifiPair = new String[2];
            this.wifiPair[0] = ssid;
            this.wifiPair[1] = bssid;

            return this;
        }

        public DeviceInfoBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public DeviceInfoBuilder setVendorVersion(String vendorVersion) {
            this.vendorVersion = vendorVersion;
            return this;
        }
        
     
		public DeviceInfoBuilder setSmartId(String smartId) {
			this.smartId = smartId;
            return this;
		}
		
		public DeviceInfoBuilder setLogId(String logId) {
			this.logId = logId;
            return this;
		}

        public DeviceInfoBuilder setCpuInfo(String cpuInfo) {
            this.cpuInfo = cpuInfo;
            return this;
        }

        public DeviceInfoBuilder setRamInfo(String ramInfo) {
            this.ramInfo = ramInfo;
            return this;
        }

        public DeviceInfoBuilder setNetworkDeviceId(String networkDeviceId) {
            this.networkDeviceId = networkDeviceId;
            return this;
        }

        public DeviceInfoBuilder setSourceInfo(String sourceInfo) {
            this.sourceInfo = sourceInfo;
            return this;
        }

		public DeviceInfoBuilder setProtocol(String protocol) {
			this.protocol = protocol;
			return this;
		}

        public DeviceInfoBuilder setOaId(String oaId) {
            this.oaId = oaId;
            return this;
        }

        /**
         * Goes through getInstance rather than the enclosing instance; both are the same singleton
         * because the constructor is private. Values are copied when apply is called, so setters
         * called later have no effect until apply runs again.
         */
        public void apply() {
            DeviceInfoCollector.getInstance().applyBuilder(this);
        }
	}

}
