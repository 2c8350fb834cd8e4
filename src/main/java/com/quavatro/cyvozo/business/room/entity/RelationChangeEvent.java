/*
 * Wraps a relation change push: the constructor parses the JSON object into a RelationChangeInfo
 * kept in mInfo.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;

import org.json.JSONObject;

public class RelationChangeEvent {
    public RelationChangeInfo mInfo;

    public RelationChangeEvent(JSONObject data) {
        this.paraseData(data);
    }

    /**
     * Null input returns early, and a parse failure is only printed. In both cases mInfo stays
     * null, so readers must check it. The whole payload is logged before parsing.
     */
    private void paraseData(JSONObject data){
        if(data == null){
            return;
        }
        IKLog.info("RelationChangeEvent data:" + data.toString());
        try {
            mInfo = JsonUtils.fromJson(data.toString(),RelationChangeInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
