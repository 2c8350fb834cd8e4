package com.quavatro.cyvozo.business.login;

import android.util.Base64;

import com.wellara.conn.core.crypto.Rc4Codec;

import java.nio.charset.StandardCharsets;

/**
 * The secret a session renewal sends: the user id RC4-encrypted with the current session, in
 * Base64, the same scheme the server answers with (the new session RC4-encrypted with the old one).
 */
final class LoginSecretUtil {

    private LoginSecretUtil() {
    }

    static String encrypt(int uid, String session) {
        byte[] data = Rc4Codec.process(String.valueOf(uid).getBytes(StandardCharsets.UTF_8), session);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
