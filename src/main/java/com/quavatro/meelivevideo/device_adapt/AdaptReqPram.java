/*
 * Builds the query URL for a device adaptation request from the device model and the hardware
 * name.
 */
package com.quavatro.meelivevideo.device_adapt;

import java.net.URLEncoder;

public class AdaptReqPram {
	
	private String REQUEST_URL = "http://service.example/api/sdk/info?" ;
	
	/**
	 * 生成服务器拼接的url
	 * 
	 * @return
	 */
	public String getRequestUrl() {
		// Parameters appear as dev_model, cpu_info, then the fixed min_sdk_ver=1, joined by &; the
		// base URL already ends with the ? that opens the query.
		return REQUEST_URL + getDevModel() + "&" + getCpuInfo() + "&"+"min_sdk_ver=1";
	}

	private String getCpuInfo() {
		// get cpu info
		String cpu_info = "cpu_info=";
		cpu_info += toURLEncoded(android.os.Build.HARDWARE);
		String cpuinfo = "";
	    cpuinfo += cpu_info;
	    return cpuinfo;
	}

	private String getDevModel() {
		String dev_model    = "dev_model=" ;
		dev_model          += toURLEncoded(android.os.Build.MODEL);
		String devinfo      = "";
		devinfo            += dev_model ;
	    return devinfo;
	}

	/**
	 * Null, empty or unencodable values become an empty string, which leaves the parameter as just
	 * its name and =.
	 */
	private String toURLEncoded(String value) {
		if (value == null || value.equals("")) {
			return "";
		}

		try {
			String text = new String(value.getBytes(), "UTF-8");
			text = URLEncoder.encode(text, "UTF-8");
			return text;
		} catch (Exception e) {
			return "";
		}
	}
}
