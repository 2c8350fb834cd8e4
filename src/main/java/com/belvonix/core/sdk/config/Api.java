package com.belvonix.core.sdk.config;

/**
 * 厂商服务地址。服务地址取系统属性 belvonix.server，未设置时指向本机（loopback）上的替身服务。
 */
public class Api {
    public static String BASE_TARGET_URL = System.getProperty("belvonix.server", "http://127.0.0.1:18093");
    public static String QUERY_SN_PATH = "/partner/querySn";
}
