/*
 * Reads a VIP total and a nobility value from a JSON "data" object.
 */
package com.quavatro.cyvozo.mechanism.chatter.event;

import org.json.JSONObject;

public class VipInfoEvent {
    public int totalVip;      //总共的vip 个数
    public int nobilityDynamic;

    public VipInfoEvent(JSONObject object) {
        // There is no null check, so a message without "data" throws NullPointerException.
        JSONObject json_data = object.optJSONObject("data");
        totalVip = json_data.optInt("totoal_vip");
        nobilityDynamic = json_data.optInt("nobility_dynamic");
    }

    public VipInfoEvent() {
    }
}
