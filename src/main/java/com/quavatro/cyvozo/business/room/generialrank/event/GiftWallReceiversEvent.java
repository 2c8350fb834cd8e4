/*
 * Builds a gift wall receivers reply from a JSON object by handing its text to JsonUtils.fromJson.
 */
package com.quavatro.cyvozo.business.room.generialrank.event;

import com.quavatro.cyvozo.business.room.generialrank.bean.GiftWallReceiversResponse;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankLogger;
import com.quavatro.cyvozo.json.JsonUtils;

import org.json.JSONObject;

public class GiftWallReceiversEvent {

    public GiftWallReceiversResponse receiversResponse;

    public GiftWallReceiversEvent(JSONObject object) {
        super();
        this.parse(object);
    }

    private void parse(JSONObject object) {
        // A null object leaves receiversResponse null, so readers must check it before use.
        if (object == null) {
            return;
        }
        // logDisabled has an empty body, so the string is built but nothing is written.
        GenerialRankLogger.logDisabled("GiftWallReceiverInfo data:" + object.toString());
        this.receiversResponse = JsonUtils.fromJson(object.toString(), GiftWallReceiversResponse.class);
    }

}
