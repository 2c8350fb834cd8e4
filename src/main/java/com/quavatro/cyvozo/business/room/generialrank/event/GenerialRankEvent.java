/*
 * Carries a rank payload that is either given directly or parsed from a JSON object. Parsing needs
 * both the data and base_config objects; without them rankInfo stays null, and valid starts true
 * whichever constructor runs.
 */
package com.quavatro.cyvozo.business.room.generialrank.event;

import com.google.gson.Gson;
import com.quavatro.cyvozo.business.room.generialrank.bean.GenerialRankInfo;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankLogger;

import org.json.JSONObject;

public class GenerialRankEvent {

    public boolean valid = true;//可用得
    public GenerialRankInfo rankInfo = null;//数据类

    public GenerialRankEvent(GenerialRankInfo rankInfo) {
        super();
        this.rankInfo = rankInfo;
    }

    /**
     * Leaves rankInfo null.
     */
    public GenerialRankEvent() {

    }

    public GenerialRankEvent(JSONObject object) {
        super();
        this.parse(object);
    }

    /**
     * Gson maps each sub-object on its own. If a mapping throws, the exception is printed and
     * rankInfo stays set with base_config or data possibly null, so readers null-check them the
     * way GenerialRankConverter does.
     */
    private void parse(JSONObject object) {
        if (object == null) {
            return;
        }
        GenerialRankLogger.logDisabled("GenerialRankEvent data:" + object.toString());

        JSONObject juData = object.optJSONObject("data");
        JSONObject juBaseConfig = object.optJSONObject("base_config");
        if (juData == null || juBaseConfig == null) {
            return;
        }
        rankInfo = new GenerialRankInfo();
        rankInfo.mOriStr = object.toString();
        Gson gson = new Gson();
        try {
            rankInfo.base_config = gson.fromJson(juBaseConfig.toString(), GenerialRankInfo.BaseConfig.class);
            rankInfo.data = gson.fromJson(juData.toString(), GenerialRankInfo.Data.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
