/*
 * Default id binder, keeping the id in the "id" field of the body's nested "b" object both when
 * writing and when matching replies.
 */
package com.wellara.conn.extend.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class MessageIdHelper implements MessageIdBinder {
    static final MessageIdHelper INSTANCE = new MessageIdHelper();

    private void putId(String msgId, JSONObject body) {
        JSONObject b = body.optJSONObject("b");
        // A body without a "b" object is left untouched and gets no id.
        if (b != null) {
            try {
                b.put("id", msgId);
            } catch (JSONException e) {
                //noinspection ConstantConditions
                throw new RuntimeException("impossible", e);
            }
        }
    }

    private String readId(JSONObject body) {
        JSONObject b = body.optJSONObject("b");
        // Gives null without "b" and an empty string when "b" lacks "id", so neither equals a
        // non-empty message id.
        return b == null ? null : b.optString("id");
    }

    @Override
    public boolean matchesId(OutgoingMessage msg, JSONObject body) {
        return TextUtils.equals(msg.msgId, readId(body));
    }

    @Override
    public void bindId(OutgoingMessage msg, String msgId) {
        putId(msgId, msg.body);
    }
}
