package com.quavatro.cyvozo.webkit.bridge;

import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JSLiveInfo": answers the live the user is in: its id (liveid) and its anchor (liveuid).
 */
public class JsLiveInfoBridge extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_LIVE_INFO;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        LiveModel live = RoomManager.ins().getCurrentLive();
        JSONObject result = new JSONObject();
        result.put(InKeJsApiContants.JS_LIVE_INFO_LIVE_ID, live != null ? live.id : "");
        result.put(InKeJsApiContants.JS_LIVE_INFO_ANCHOR_ID, live != null && live.creator != null ? live.creator.id : 0);
        callback.callback(result);
    }
}
