/*
 * Parses a JSON object once, in the constructor, and keeps its nested info object as a
 * RecTimeInfo. The parser object itself is what RecTimePresenter subscribes to on the event bus.
 */
package com.quavatro.cyvozo.business.room.generialrank.rectime;

import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankLogger;
import com.quavatro.cyvozo.json.JsonUtils;

import org.json.JSONObject;

/**
 * 招募时间事件，解析 info 字段
 */
public class RecTimeParser {

    /**
     * Stays null when the JSON or its info object is missing, and the presenter ignores such
     * events.
     */
    public RecTimeInfo info = null;

    public RecTimeParser(JSONObject json_data) {
        parse(json_data);
    }

    private void parse(JSONObject json_data) {
        if (json_data == null) {
            return;
        }
        GenerialRankLogger.logDisabled("RecTimeInfo data:" + json_data.toString());
        JSONObject info_obj = json_data.optJSONObject("info");
        if (info_obj == null) {
            return;
        }
        info = JsonUtils.fromJson(info_obj.toString(), RecTimeInfo.class);
    }
}
