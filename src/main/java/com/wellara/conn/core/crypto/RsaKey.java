/*
 * Immutable value pairing a server RSA public key with its numeric id, built either directly or
 * from a JSON object that holds "public_id" and "public_key" fields.
 */
package com.wellara.conn.core.crypto;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class RsaKey {

    /**
     * 公钥id
     */
    public final int publicId;
    /**
     * 公钥
     */
    public final String publicKey;

    public RsaKey(int publicId, String publicKey) {
        this.publicId = publicId;
        this.publicKey = publicKey;
    }

    @Override
    public String toString() {
        return "RsaKey{" +
                "publicId=" + publicId +
                ", publicKey='" + publicKey + '\'' +
                '}';
    }

    /**
     * A malformed document or a missing or wrongly typed field raises JSONException, which is
     * rethrown as an unchecked RuntimeException, so callers handle no checked exception.
     */
    public static RsaKey fromJson(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            int publicId = jo.getInt("public_id");
            String publicKey = jo.getString("public_key");
            return new RsaKey(publicId, publicKey);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }
}
