package com.quavatro.cyvozo.webkit.bridge;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JSRequestInfo": answers who asks and from which live: the user, the live and its anchor.
 */
public class GlobalJsRequestInfoBridge extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_REQUEST_INFO;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        LoginService login = ServiceLocator.getInstance().getService(LoginService.class);
        LiveModel live = RoomManager.ins().getCurrentLive();
        JSONObject result = new JSONObject();
        result.put(InKeJsApiContants.JS_REQUEST_INFO_UID, login != null ? login.getUid() : 0);
        result.put(InKeJsApiContants.JS_REQUEST_INFO_LIVEID, live != null ? live.id : "");
        result.put(InKeJsApiContants.JS_REQUEST_INFO_LIVER_UID, live != null && live.creator != null ? live.creator.id : 0);
        callback.callback(result);
    }
}
