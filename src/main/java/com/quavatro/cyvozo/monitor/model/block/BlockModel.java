/*
 * One block measurement for an activity: record time, score and skipped-frame rate, which toString
 * turns into a JSON object string.
 */
package com.quavatro.cyvozo.monitor.model.block;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockModel {

    public String activity;
    public long recordTime;
    public long score;
    public double skipFrameRate;

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activity", activity);
            jsonObject.put("recordTime", recordTime);
            jsonObject.put("score", score);
            jsonObject.put("skipFrameRate", skipFrameRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
