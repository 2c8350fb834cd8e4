/*
 * Hex-encodes a string's bytes, taken in the platform default charset, or a byte array via
 * DigestUtils.toHexString. An empty string yields "", and a conversion error is printed and yields
 * null.
 */
package com.quavatro.cyvozo.deviceidcomponent.util;

import com.quavatro.cyvozo.base.utils.digest.DigestUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

public class EncodeUtils {

    public static String encode(String source) {
        return StringUtils.isEmpty(source) ? "" : encode(source.getBytes());
    }

    public static String encode(byte[] bytes) {
        try {
            return DigestUtils.toHexString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
