package com.quavatro.cyvozo.business.login;

import android.text.TextUtils;
import android.util.Base64;

import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.wellara.conn.core.crypto.Rc4Codec;

import java.nio.charset.StandardCharsets;

/**
 * The secrets the login requests send: for a session renewal the user id RC4-encrypted with the
 * current session, in Base64, the same scheme the server answers with (the new session
 * RC4-encrypted with the old one); for a phone login the number with its country code and its hash;
 * for a one-click login the hash of the carrier's login token; for a third-party login the hash of
 * the account's open id with its token's expiry, which is kept.
 */
public final class LoginSecretUtil {

    private static final String CHINA_CODE = "86";

    private LoginSecretUtil() {
    }

    static String encrypt(int uid, String session) {
        byte[] data = Rc4Codec.process(String.valueOf(uid).getBytes(StandardCharsets.UTF_8), session);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** The number as the server keeps it: mainland numbers as they are, others as "+CODE" + number. */
    public static String getFullPhone(String countryCode, String phone) {
        String number = phone == null ? "" : phone.trim();
        if (TextUtils.isEmpty(countryCode) || CHINA_CODE.equals(countryCode)) {
            return number;
        }
        return "+" + countryCode + number;
    }

    /** The hash of the full number, which the verify code request carries as its secret. */
    public static String getPhoneSecret(String countryCode, String phone) {
        return FileHashing.hashString(getFullPhone(countryCode, phone));
    }

    /** The hash of the carrier's login token, which the one-click login request carries as its secret. */
    public static String generateSecret(String loginToken) {
        return FileHashing.hashString(loginToken);
    }

    /** The hash of a third-party account's open id and its token's expiry, sent with its login. */
    public static String generateSecret(String openId, String expiresTime) {
        return FileHashing.hashString((openId == null ? "" : openId) + (expiresTime == null ? "" : expiresTime));
    }

    /** The time (ms) until which a secret made now stays valid. */
    public static long getSecretValidDate(long validTimeDelta) {
        return System.currentTimeMillis() + validTimeDelta;
    }

    /** Keeps when the third-party token of the last login expires. */
    public static void saveExpiresTime(long expiresTime) {
        PreferenceStore.of("third_login_expires_time", 0L).set(expiresTime);
    }
}
