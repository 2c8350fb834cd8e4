/*
 * Classifies link strings by scheme and reads query parameters with android.net.Uri. The public
 * checks return false on empty input or on a parse exception. parseInkeUri and getQueryParam work
 * around inke links that have no "?" by inserting one after "//" and parsing again.
 */
package com.quavatro.cyvozo.legacy.business.api.uri;

import android.net.Uri;
import android.text.TextUtils;

public class SchemeUtils {
    
    /**
     * 是否是inke协议
     */
    public static boolean isInkeScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String inke = "inke";
            return inke.equals(uri.getScheme());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 是否是HTTP
     */
    public static boolean isHttpUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        try {
            Uri mUri = Uri.parse(uri);
            String scheme = mUri.getScheme();
            // "HTTP" in capitals, "ftp" or a link with no scheme all fall through to false.
            if ("http".equals(scheme) || "https".equals(scheme)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    // 兼容异常的inke链接
    public static Uri parseInkeUri(final String link) {
        if (isInkeLink(link) && !hasPnameParam(link)) {
            String tmpLink = link.replace("inke://", "inke://?");
            return Uri.parse(tmpLink);
        } else {
            return Uri.parse(link);
        }
    }
    
    private static boolean hasPnameParam(final String link) {
        Uri uri = Uri.parse(link);
        String pnameValue = uri.getQueryParameter("pname");
        // An empty pname value counts as absent, the same as a missing key.
        return !TextUtils.isEmpty(pnameValue);
    }
    
    // 是inke链接
    private static boolean isInkeLink(final String link) {
        // This is only a prefix check, so any link starting with "inke" passes, unlike
        // isInkeScheme's exact scheme match.
        return !TextUtils.isEmpty(link) && link.startsWith("inke");
    }

    public static String getQueryParam(String url, String name) {
        String ret = "";
        try {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
                return ret;
            }
            // If the name is not found as parsed, a "?" is added after the first "//" only.
            // Returns "" for empty input, but it can return null when the name is absent.
            Uri uri = Uri.parse(url);
            ret = uri.getQueryParameter(name);
            if (ret == null && !url.contains("//?")) {
                ret = Uri.parse(url.replaceFirst("//", "//?")).getQueryParameter(name);
            }
        } catch (Exception e) {
            // After an exception, ret keeps the last value assigned to it: "" if the exception
            // came before the lookup, otherwise the first lookup's result.
            e.printStackTrace();
        }
        return ret;
    }
}
