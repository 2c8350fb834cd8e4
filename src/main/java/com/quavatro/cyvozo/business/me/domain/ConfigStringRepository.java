/*
 * Turns a config request from the located RawConfigService into the string held under the response
 * JSON's "data" key. fetchConfig returns only the network result, and turns parse failures and
 * stream errors into a null emission. fetchConfigWithCache chains a cached read with a network
 * fetch. Both halves use one preference keyed by the config type: cacheConfigData writes it and
 * readLocalCache reads it back on a later call.
 */
package com.quavatro.cyvozo.business.me.domain;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConfigStringRepository {
    public static Observable<String> fetchConfig(String type) {
        return ServiceLocator.getInstance().getService(RawConfigService.class)
                .reqConfig("0", type, BaseModel.class)
                .map(ConfigStringRepository::parseConfigData)
                .onErrorReturn(ConfigStringRepository::errorFallback);
    }

    private static String parseConfigData(HttpResponse2 data2) {
        try {
            // The raw response body is parsed, so a body that is not a JSON object throws
            // JSONException and the method returns null; optString yields an empty string, not
            // null, when "data" is missing.
            JSONObject data = new JSONObject(data2.getResponseString());
            return data.optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    // Emits the locally cached value first, then the freshly fetched one
    public static Observable<String> fetchConfigWithCache(String type) {
        // concat subscribes to the network request only after the cache observable completes, so
        // the cached value (null if nothing was stored) comes first. The network half has no error
        // fallback, so a request failure reaches the subscriber after the cached value.
        return Observable.concat(
                Observable.just(type)
                        .observeOn(Schedulers.io())
                        .map(ConfigStringRepository::readLocalCache)
                        .observeOn(AndroidSchedulers.mainThread()),
                ServiceLocator.getInstance().getService(RawConfigService.class)
                        .reqConfig("0", type, BaseModel.class)
                        .observeOn(Schedulers.io())
                        .map(params -> cacheConfigData(type, params))
                        .observeOn(AndroidSchedulers.mainThread())
        );
    }

    private static String readLocalCache(String type) {
        return PreferenceStore.of(type, (String) null).get();
    }

    private static String cacheConfigData(String type, HttpResponse2 data2) {
        // Only a successful response with a non-empty "data" value is stored: {"data":"abc"} saves
        // "abc" under the type key and emits it, while {"data":""}, a failed response or bad JSON
        // emits null and leaves the stored value as it was.
        if (data2.isSuccess()) {
            String rawData = data2.getResponseString();
            if (!TextUtils.isEmpty(rawData)) {
                try {
                    JSONObject data = new JSONObject(rawData);
                    String newData = data.optString("data");
                    if (!TextUtils.isEmpty(newData)) {
                        PreferenceStore.of(type, (String) null).set(newData);
                        return newData;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static String errorFallback(Throwable error) {
        return null;
    }
}
