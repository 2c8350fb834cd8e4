/*
 * Frequency values for one CPU core; toString renders them as a JSON object with keys maxFreq,
 * minFreq and curFreq.
 */
package com.quavatro.cyvozo.monitor.model.cpu;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CpuCore implements Serializable {
    public int maxFreq;     // 最大频率
    public int minFreq;    // 最小频率
    public int curFreq;     // 当前频率

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("maxFreq", maxFreq);
            jsonObject.put("minFreq", minFreq);
            jsonObject.put("curFreq", curFreq);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
