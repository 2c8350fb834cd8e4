/*
 * Answers the JSSignature bridge action with a 16-character sign derived from the current uid and
 * a bonus id taken from the request JSON. request checks the data and the LoginService lookup,
 * builds a raw string, hashes it twice with FileHashing.hashString, cuts two slices from the
 * second hash and returns them through the callback as a success JSON. Missing data or a missing
 * service answers with an empty sign and the fail message.
 */
package com.quavatro.cyvozo.webkit.bridge;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.logger.IKLog;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.device.FileHashing;

import org.json.JSONException;
import org.json.JSONObject;

public class JsSignatureBridge extends InkeJsBridge {

    public static final String TAG = "RedPacketJsAuthBridge";

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {

        if (data == null) {
            IKLog.error(TAG, "request: data == null");
            callback.callback(getFailJson());
            return;
        }
        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        if (service == null) {
            IKLog.error(TAG, "request: service == null");
            callback.callback(getFailJson());
            return;
        }

        // A non-JSONObject payload throws ClassCastException here, and a missing key makes
        // getString throw JSONException; both propagate out of request without calling the
        // callback.
        String bonusId = ((JSONObject) data).getString("");
        String raw= String.valueOf(service.getUid()) + bonusId + "";
        String rawMd5 = FileHashing.hashString(raw);
        // The second hash is taken over the hex text of the first, not over the raw string.
        String hashStr = FileHashing.hashString(rawMd5);


        // The sign is chars 0 to 7 plus chars 20 to 27 reversed: if positions 20 to 27 hold
        // "klmnopqr", endRev is "rqponmlk". The hash must be at least 28 chars long or substring
        // throws.
        String start = hashStr.substring(0, 8);
        String end = hashStr.substring(20, 28);
        String endRev = new StringBuffer(end).reverse().toString();
        String sing = start+endRev;

        JSONObject json = getSuccessJson(sing);
        IKLog.info(TAG, "sign: " + sing +""+service.getUid() +" bonusId:"+bonusId+""+hashStr+" json:"+json.toString());
        callback.callback(json);
    }

    private JSONObject getSuccessJson(String sign) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sign", sign);
        json.put("message", "success message");
        return json;
    }

    private JSONObject getFailJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sign", "");
        json.put("message", "fail message");
        return json;
    }

    @Override
    public String getAction() {
        return "JSSignature";
    }
}
