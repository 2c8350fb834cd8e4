/*
 * Builds its three string fields from a JSONObject. optString yields an empty string for any
 * missing key, so the fields are never null.
 */
package com.quavatro.cyvozo.business.room.entity;

import org.json.JSONObject;

public class AnchorInviteBubbleEntity {
    public String tp;
    public String msg_id;
    public String msg_content;

    public AnchorInviteBubbleEntity(JSONObject json) {
        this.tp = json.optString("tp");
        this.msg_id = json.optString("msg_id");
        this.msg_content = json.optString("msg_content");
    }
}
