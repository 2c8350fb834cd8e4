/*
 * Fetches a named config entry through the RawConfigService found via ServiceLocator, always with
 * first argument "0", and reads the "data" field of the JSON response, either as an int pushed to
 * a ConfigResultListener or as a String emitted by an Observable.
 */
package com.quavatro.cyvozo.config;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.monitor.utils.MonitorLogger;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ConfigLoader {

    public static void loadConfig(String type, final int defaultValue, final ConfigResultListener listener) {
        final RawConfigService service = ServiceLocator.getInstance().getService(RawConfigService.class);
        service.reqConfig("0", type, BaseModel.class).subscribe(new Action1<HttpResponse2<BaseModel>>() {

            @Override
            public void call(HttpResponse2<BaseModel> result) {
                // A failed response yields defaultValue; a successful but empty or unparseable one
                // calls the listener not at all.
                if (result.isSuccess()) {
                    String responText = result.getResponseString();
                    try {
                        if (TextUtils.isEmpty(responText)) {
                            MonitorLogger.d("response is empty!");
                            return;
                        }
                        JSONObject rootObject = new JSONObject(responText);
                        // optInt returns 0 when "data" is absent or not numeric, and coerces
                        // numeric strings: {"data":"2"} gives 2.
                        int status = rootObject.optInt("data");
                        listener.onConfigResult(status);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    listener.onConfigResult(defaultValue);
                }
            }
        });
    }

    public static Observable<String> loadConfigString(String type) {
        final RawConfigService service = ServiceLocator.getInstance().getService(RawConfigService.class);
        return service.reqConfig("0", type, BaseModel.class).map(new Func1<HttpResponse2<BaseModel>, String>() {
            @Override
            public String call(HttpResponse2<BaseModel> result) {
                try {
                    // The success flag is not consulted here; a parse failure returns null, other
                    // stream errors reach onErrorReturn and also become null, and a missing "data"
                    // gives an empty string.
                    JSONObject rootObject = new JSONObject(result.getResponseString());
                    return rootObject.optString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).onErrorReturn(e -> ignoreError(e));
    }

    private static String ignoreError(Throwable e) {
        return null;
    }
}
