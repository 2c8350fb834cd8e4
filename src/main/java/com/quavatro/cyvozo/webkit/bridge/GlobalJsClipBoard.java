package com.quavatro.cyvozo.webkit.bridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JSClipboard": copies the page's text (set) to the clipboard, or answers the clipboard's text (get).
 */
public class GlobalJsClipBoard extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_CLIP_BOARD;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        JSONObject json = (JSONObject) data;
        ClipboardManager clipboard = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (json.has(InKeJsApiContants.JS_CLIP_SET)) {
            clipboard.setPrimaryClip(ClipData.newPlainText("h5", json.optString(InKeJsApiContants.JS_CLIP_SET)));
            return;
        }
        ClipData clip = clipboard.getPrimaryClip();
        JSONObject result = new JSONObject();
        result.put(InKeJsApiContants.JS_CLIP_GET, clip != null && clip.getItemCount() > 0
                ? String.valueOf(clip.getItemAt(0).coerceToText(AppContext.getContext())) : "");
        callback.callback(result);
    }
}
