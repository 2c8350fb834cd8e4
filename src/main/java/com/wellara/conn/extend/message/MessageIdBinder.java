/*
 * Writes an id into an outgoing message and matches replies to it.
 */
package com.wellara.conn.extend.message;

import org.json.JSONObject;

public interface MessageIdBinder {
    void bindId(OutgoingMessage msg, String msgId);

    boolean matchesId(OutgoingMessage msg, JSONObject json);
}
