/*
 * Single-method callback that hands a JSONObject to its implementer.
 */
package com.quavatro.cyvozo.business.room.link.domain.callback;

import org.json.JSONObject;

public interface JsonCallback {
    void onJsonReceived(JSONObject jsonObject);
}
