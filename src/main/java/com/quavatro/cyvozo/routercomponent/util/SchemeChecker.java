package com.quavatro.cyvozo.routercomponent.util;

import android.net.Uri;
import android.text.TextUtils;

public class SchemeChecker {

    /**
     * 判断是否是 inke app
     */
    public static boolean isInkeScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String scheme = Uri.parse(url).getScheme();
            // getScheme gives null for a string with no colon such as "inke", and equals then
            // yields false.
            return "inke".equals(scheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isHttpScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String scheme = Uri.parse(url).getScheme();
            // Only these two schemes count as web links.
            return "http".equals(scheme) || "https".equals(scheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否是 微信app
     */
    public static boolean isWeixinScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String scheme = Uri.parse(url).getScheme();
            return "weixin".equals(scheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否是淘宝
     * "taobao"
     * "tbopen"
     */
    public static boolean isTaobaoScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String scheme = Uri.parse(url).getScheme();
            return "taobao".equals(scheme) || "tbopen".equals(scheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否是天猫
     */
    public static boolean isTmallScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String scheme = Uri.parse(url).getScheme();
            return "tmall".equals(scheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
