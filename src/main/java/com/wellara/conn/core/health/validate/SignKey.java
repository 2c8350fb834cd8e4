package com.wellara.conn.core.health.validate;

import org.json.JSONObject;

/**
 * The server's identity challenge (a VALIDATE downlink), handed to the configured signer.
 */
public class SignKey {
    public final JSONObject challenge;

    public SignKey(JSONObject challenge) {
        this.challenge = challenge;
    }

    public static SignKey fromJson(JSONObject json) {
        return json == null ? null : new SignKey(json);
    }

    @Override
    public String toString() {
        return "SignKey" + challenge;
    }
}
