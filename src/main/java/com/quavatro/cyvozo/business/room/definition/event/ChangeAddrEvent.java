/*
 * Wraps a stream-switch message, copying only its flag into a SwitchStreamOrderModel.
 */
package com.quavatro.cyvozo.business.room.definition.event;

import com.quavatro.cyvozo.business.room.definition.DefinitionLog;
import com.quavatro.cyvozo.business.room.definition.model.SwitchStreamOrderModel;

import org.json.JSONObject;

/**
 * <pre>
 *  流切换
 * </pre>
 */
public class ChangeAddrEvent {
    public ChangeAddrEvent(JSONObject object) {
        parseJson(object);
    }

    private void parseJson(JSONObject object) {
        // A null object leaves model null, so readers must check it.
        if (object == null) {
            return;
        }
        DefinitionLog.log("ChangeAddrEvent:"+object.toString());
        model = new SwitchStreamOrderModel();
        // optInt yields 0 when the key is missing or not numeric.
        model.flag = object.optInt("flag");
    }

    public SwitchStreamOrderModel model;
}
