/*
 * Holds one snapshot of device, network and client fields and renders it as a query string, a map
 * or HttpParams. DeviceInfoCollector fills the protected fields directly, and the getters read
 * them back. toString and toHttpParams send the device info, subscriber and IMEI fields as stored,
 * under devi, imsi and imei. toSecureString, toMap and toEncryptedHttpParams send them reversed
 * and passed through Md5Utils.toHex, under evid, msid and meid. The ids array is replaced whole
 * rather than edited, so each rendering method copies the reference once before reading both
 * slots.
 */
package com.quavatro.cyvozo.atom;

import android.text.TextUtils;
import android.util.Log;

import com.quavatro.cyvozo.atom.util.Md5Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 公用参数信息存储
 */
public class CommonParams {

	/**
	 * Used only by the error log in urlEncode.
	 */
	private static final String TAG = "b";
	/**
	 * Every field starts as the empty string, so it stays non-null unless the collector assigns it
	 * a lookup result that is null.
	 */
	protected String appId = "";
	protected String userAgent = "";
	protected String subscriberId = "";
	protected String imei = "";
	protected String simSerial = "";
	protected String osVersion = "";
	protected String deviceName = "";
	protected String connection = "";
	protected String mtId = "";
	protected String mtxId = "";
	protected String lifecycle = "";
	protected String clientVersion = "";
	protected String channelCode = "";
	protected String deviceInfo = "";
	protected String versionVariant = "";
	protected String smartId = "";
	protected String logId = "";
	protected String cpuInfo = "";
	protected String ramInfo = "";
	protected String networkDeviceId = "";
	protected String sourceInfo = "";
	protected String protocol = "";
	protected String oaId = "";

	//id pair, uid为索引0，sid为索引1
	protected volatile String[] ids = new String[2];

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Returns subscriberId, which DeviceInfoCollector.refresh can overwrite at any time after
     * init.
     */
    public String getImsi() {
        return subscriberId;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Returns null until a builder pair has been applied, because the array starts with both slots
     * empty.
     */
    public String getUid() {
        return ids[0];
    }

    public String getSmartId() {
        return smartId;
    }
	
	/**
	 * Writes the device info, subscriber and IMEI values as stored. Only ua, mtid, mtxid, smid and
	 * logid are URL-encoded; other values are appended as they are, and a null field appears as
	 * the text null, for example uid=null before any pair is applied.
	 */
	@Override
	public String toString() {
		
		StringBuffer buf = new StringBuffer();
		// Reads the volatile reference once, so uid and sid come from the same pair even if a
		// builder swaps the array during the call.
		String[] ids = this.ids;

		buf.append("lc=").append(this.lifecycle).append("&")
				.append("cv=").append(this.clientVersion).append("&")
				.append("cc=").append(this.channelCode).append("&")
				.append("ua=").append(urlEncode(this.userAgent)).append("&")
				.append("uid=").append(ids[0]).append("&")
				.append("sid=").append(ids[1]).append("&")
				.append("devi=").append(this.deviceInfo).append("&")
				.append("imsi=").append(this.subscriberId).append("&")
				.append("imei=").append(this.imei).append("&")
				.append("icc=").append(this.simSerial).append("&")
				.append("conn=").append(this.connection).append("&")
                .append("vv=").append(this.versionVariant).append("&")
				.append("aid=").append(this.appId).append("&")
				.append("osversion=").append(this.osVersion).append("&")
				.append("mtid=").append(urlEncode(this.mtId)).append("&")
				.append("mtxid=").append(urlEncode(this.mtxId)).append("&")
				.append("proto=").append(this.protocol).append("&")
				.append("smid=").append(urlEncode(this.smartId)).append("&")
				.append("logid=").append(urlEncode(this.logId)).append("&")
				.append("cpu=").append(this.cpuInfo).append("&")
				.append("ram=").append(this.ramInfo).append("&")
				.append("ndid=").append(this.networkDeviceId).append("&")
				.append("source_info=").append(this.sourceInfo).append("&")
				.append("dev_name=").append(this.deviceName).append("&")
                .append("oaid=").append(this.oaId);
		return buf.toString();
	}

	/**
	 * 构造设备标识经过编码的字符串
	 * 
	 * @return
	 */
	public String toSecureString() {

		StringBuffer buf = new StringBuffer();
		String[] ids = this.ids;

		// Uses the same key order as toString, except that devi, imsi and imei become evid, msid
		// and meid. Each of those values is reversed and then passed through Md5Utils.toHex, and a
		// null or empty value yields an empty string.
		buf.append("lc=").append(this.lifecycle).append("&")
				.append("cv=").append(this.clientVersion).append("&")
				.append("cc=").append(this.channelCode).append("&")
				.append("ua=").append(urlEncode(this.userAgent)).append("&")
				.append("uid=").append(ids[0]).append("&")
				.append("sid=").append(ids[1]).append("&")
				.append("evid=").append(encode(reverse2(this.deviceInfo)))
				.append("&").append("msid=")
				.append(encode(reverse2(this.subscriberId))).append("&")
				.append("meid=").append(encode(reverse2(this.imei)))
				.append("&").append("icc=").append(this.simSerial).append("&")
				.append("conn=").append(this.connection).append("&")
                .append("vv=").append(this.versionVariant).append("&")
				.append("aid=").append(this.appId).append("&")
				.append("osversion=").append(this.osVersion).append("&")
				.append("mtid=").append(urlEncode(this.mtId)).append("&")
				.append("mtxid=").append(urlEncode(this.mtxId)).append("&")
				.append("proto=").append(this.protocol).append("&")
				.append("smid=").append(urlEncode(this.smartId)).append("&")
				.append("logid=").append(urlEncode(this.logId)).append("&")
				.append("cpu=").append(this.cpuInfo).append("&")
				.append("ram=").append(this.ramInfo).append("&")
				.append("ndid=").append(this.networkDeviceId).append("&")
				.append("source_info=").append(this.sourceInfo).append("&")
				.append("dev_name=").append(this.deviceName).append("&")
                .append("oaid=").append(this.oaId);

		String ret = buf.toString();

		return ret;
	}

	/**
	 * 构造设备标识经过编码的Map
	 * 
	 * @return
	 */
	public Map toMap() {

		// Values go in raw with no URL encoding, and HashMap keeps null values, so a null field is
		// present as a key mapped to null rather than dropped.
		Map map = new HashMap();
		String[] ids = this.ids;

		map.put("lc", this.lifecycle);
		map.put("cv", this.clientVersion);
		map.put("cc", this.channelCode);
		map.put("ua", this.userAgent);
		map.put("uid", ids[0]);
		map.put("sid", ids[1]);
		// For example, a deviceInfo of abc is reversed to cba before Md5Utils.toHex receives its
		// bytes.
		map.put("evid", encode(reverse2(this.deviceInfo)));
		map.put("msid", encode(reverse2(this.subscriberId)));
		map.put("meid", encode(reverse2(this.imei)));
		map.put("icc", this.simSerial);
		map.put("conn", this.connection);
        map.put("vv", this.versionVariant);
		map.put("aid", this.appId);
		map.put("osversion", this.osVersion);
		map.put("proto", this.protocol);
		map.put("smid", this.smartId);
		map.put("mtid", this.mtId);
		map.put("mtxid", this.mtxId);
		map.put("logid", this.logId);
		map.put("cpu", this.cpuInfo);
		map.put("ram", this.ramInfo);
		map.put("ndid", this.networkDeviceId);
		map.put("source_info", this.sourceInfo);
		map.put("dev_name", this.deviceName);
        map.put("oaid", this.oaId);

		return map;
	}

	/**
	 * @return HttpParams
	 */
	public HttpParams toHttpParams() {

		// HttpParams.put skips null values, so any field that is still null, such as uid before a
		// pair is applied, is left out of the result instead of being sent.
		HttpParams queryParams = new HttpParams();
		String[] ids = this.ids;

		queryParams.put("lc", this.lifecycle);
		queryParams.put("cv", this.clientVersion);
		queryParams.put("cc", this.channelCode);
		queryParams.put("ua", this.userAgent);
		queryParams.put("uid", ids[0]);
		queryParams.put("sid", ids[1]);
		queryParams.put("devi", this.deviceInfo);
		queryParams.put("imsi", this.subscriberId);
		queryParams.put("imei", this.imei);
		queryParams.put("icc", this.simSerial);
		queryParams.put("conn", this.connection);
        queryParams.put("vv", this.versionVariant);
		queryParams.put("aid", this.appId);
		queryParams.put("osversion", this.osVersion);
		queryParams.put("proto", this.protocol);
		queryParams.put("smid", this.smartId);
		queryParams.put("mtid", this.mtId);
		queryParams.put("mtxid", this.mtxId);
		queryParams.put("logid", this.logId);
		queryParams.put("cpu", this.cpuInfo);
		queryParams.put("ram", this.ramInfo);
		queryParams.put("ndid", this.networkDeviceId);
		queryParams.put("source_info", this.sourceInfo);
		queryParams.put("dev_name", this.deviceName);
        queryParams.put("oaid", this.oaId);

		return queryParams;
	}

	/**
	 * @return HttpParams
	 */
	public HttpParams toEncryptedHttpParams() {

		// Uses the same keys as toHttpParams, except for the three device identifiers, which take
		// the reversed-and-hex form used by toSecureString.
		HttpParams queryParams = new HttpParams();
		String[] ids = this.ids;

		queryParams.put("lc", this.lifecycle);
		queryParams.put("cv", this.clientVersion);
		queryParams.put("cc", this.channelCode);
		queryParams.put("ua", this.userAgent);
		queryParams.put("uid", ids[0]);
		queryParams.put("sid", ids[1]);
		// encode turns an empty or null value into an empty string, which HttpParams keeps, so
		// evid is present with an empty value when deviceInfo is unset.
		queryParams.put("evid", encode(reverse2(this.deviceInfo)));
		queryParams.put("msid", encode(reverse2(this.subscriberId)));
		queryParams.put("meid", encode(reverse2(this.imei)));
		queryParams.put("icc", this.simSerial);
		queryParams.put("conn", this.connection);
        queryParams.put("vv", this.versionVariant);
		queryParams.put("aid", this.appId);
		queryParams.put("osversion", this.osVersion);
		queryParams.put("proto", this.protocol);
		queryParams.put("smid", this.smartId);
		queryParams.put("mtid", this.mtId);
		queryParams.put("mtxid", this.mtxId);
		queryParams.put("logid", this.logId);
		queryParams.put("cpu", this.cpuInfo);
		queryParams.put("ram", this.ramInfo);
		queryParams.put("ndid", this.networkDeviceId);
		queryParams.put("source_info", this.sourceInfo);
		queryParams.put("dev_name", this.deviceName);
        queryParams.put("oaid", this.oaId);

		return queryParams;
	}

	/**
	 * Encodes with UTF-8. On any exception, including the NullPointerException URLEncoder raises
	 * for null, it logs and returns the input unchanged, so null stays null.
	 */
	private String urlEncode(String value) {
		try {
			value = URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "paramEncoder Error: " + value);
		}
		return value;
	}

	/**
	 * Returns an empty string for null or empty input. Otherwise it hands the string's bytes, in
	 * the platform default charset, to Md5Utils.toHex.
	 */
	private String encode(String value) {

		if(TextUtils.isEmpty(value)) {
			return "";
		}
		return Md5Utils.toHex(value.getBytes());
	}

	/**
	 * Reverses the character order, so 12345 becomes 54321. Null or empty input gives an empty
	 * string, which encode then also maps to empty.
	 */
	private String reverse2(String value) {

		if(TextUtils.isEmpty(value)) {
			return "";
		}
		return new StringBuilder(value).reverse().toString();
	}
}
