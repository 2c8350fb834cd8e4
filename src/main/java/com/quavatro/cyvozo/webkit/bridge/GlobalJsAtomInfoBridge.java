package com.quavatro.cyvozo.webkit.bridge;

import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.wellara.core.framework.ServiceLocator;

import java.util.Map;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JSGetAtomInfo": answers the app's common (atom) request params.
 */
public class GlobalJsAtomInfoBridge extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_GET_ATOM_INFO;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        AtomService atom = ServiceLocator.getInstance().getService(AtomService.class);
        JSONObject result = new JSONObject();
        if (atom != null) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) atom.getCommonParams().toMap()).entrySet()) {
                result.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        callback.callback(result);
    }
}
