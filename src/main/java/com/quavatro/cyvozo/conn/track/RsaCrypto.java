/*
 * Supplies and uses the RSA public key for the connection library. The key and its id live in the
 * private "RSA-PREF" shared preferences: setKey overwrites them, and getKey reads them back with
 * built-in defaults. encrypt reads the key on every call, so a key saved by setKey applies to the
 * next encryption.
 */
package com.quavatro.cyvozo.conn.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.wellara.conn.core.crypto.RsaKey;
import com.wellara.conn.core.crypto.RsaProvider;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.g.RsaUtil;

public class RsaCrypto implements RsaProvider {

    private static final String TAG = ServiceLocator.getInstance().isDebug() ? "RsaManager" : "a";

    @Override
    public byte[] encrypt(byte[] plainData) {
        // The key text given to loadPublicKey is derived by RsaUtil.shiftLettersUtf8 from the
        // stored key and the plain data; it is not the stored text.
        String rsaKey = RsaUtil.shiftLettersUtf8(getKey().publicKey, plainData);

        if (ServiceLocator.getInstance().isDebug()) {
            Log.i(TAG, "encrypt: key = " + rsaKey);
        }

        try {
            return RsaUtil.rsaEncrypt(plainData, RsaUtil.loadPublicKey(rsaKey));
        } catch (Exception e) {
            // Any failure to load the key or encrypt is rethrown unchecked with its cause kept.
            throw new RuntimeException("RSA 问题", e);
        }
    }

    @Override
    public void setKey(RsaKey rsaKey) {
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so an
        // immediate getKey sees the new key and id.
        getPreferences().edit().putInt("PUBLIC_ID", rsaKey.publicId).putString("PUBLIC_KEY", rsaKey.publicKey).apply();
    }

    @Override
    public RsaKey getKey() {
        SharedPreferences preferences = getPreferences();
        // rsaKey 可以本地化
        String publicKey = preferences.getString("PUBLIC_KEY", "WSQpWK0QMCaQCSl3NAOLKAEKK4QXKNMLsAULqANsEWnOg/kwLblL+ffcQlj4jQ6MCtbxP8QwU1DiXlxt7ZR7qMbzTwBGe0l/YtYMD6BmAo4ffD56iugaKaV+RRNSoRjookhIRTMpSZzLWHgZqTE49jyPQYzQCzdcSiqXbSEpQ1Ie2T/1FBXsDoPYvzFo8eaXiY51KFQBCgGPD+xbzgSNKAKL");
        int publicId = preferences.getInt("PUBLIC_ID", 1);
        return new RsaKey(publicId, publicKey);
    }

    private static SharedPreferences getPreferences() {
        return AppContext.getContext().getSharedPreferences("RSA-PREF", Context.MODE_PRIVATE);
    }
}
