/*
 * Fetches operation config either from the server or from JSON cached by an earlier batch call.
 * reqConfig looks the key up in BatchConfigManager: a non-empty hit becomes a response built
 * locally, otherwise a single GET is sent with version and key. reqBatchConfig fills that cache
 * from its success callback, so until a batch call has stored a key, reqConfig falls back to the
 * network.
 */
package com.quavatro.cyvozo.ingkeeconfigcomponent.domain.rawconfig;

import android.text.TextUtils;

import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.ingkeeconfigcomponent.domain.batchconfig.BatchConfigManager;
import com.quavatro.cyvozo.ingkeeconfigcomponent.domain.batchconfig.reqparam.AppConfigGetRawsParam;
import com.quavatro.cyvozo.ingkeeconfigcomponent.domain.batchconfig.reqparam.BatchConfigList;
import com.quavatro.cyvozo.ingkeeconfigcomponent.domain.batchconfig.reqparam.BatchConfigModel;
import com.quavatro.cyvozo.ingkeeconfigcomponent.domain.rawconfig.reqparam.AppConfigGetRawParam;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.NetworkResult;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 运营配置
 *
 */
public class AppConfigGetRawServiceImpl implements RawConfigService {

    @Override
    public <T extends BaseModel> Observable<HttpResponse2<T>> reqConfig(String version, String key, Class<T> clazz) {

        // The cache lookup returns null for a key no batch call has stored, and TextUtils.isEmpty
        // treats that the same as an empty string.
        String batchJson = BatchConfigManager.getInstance().getConfig(key);

        if (!TextUtils.isEmpty(batchJson)) {
            return reqBatchConfig(batchJson, clazz);
        } else {
            return reqSingleConfig(version, key, clazz);
        }
    }

    /**
     * Used when no batch entry exists; sends version and key and parses the reply into clazz.
     */
    private <T extends BaseModel> Observable<HttpResponse2<T>> reqSingleConfig(String version, String key, Class<T> clazz) {
        HttpResponse2<T> httpResult = new HttpResponse2<>(
                clazz
        );

        AppConfigGetRawParam param = new AppConfigGetRawParam();
        param.version = version;
        param.key = key;

        return HttpRequester.requestGet(param, httpResult, null, (byte) 0);
    }

    /**
     * The returned Observable carries the raw BaseModel reply. The callback passed to requestGet
     * does the caching, and onFail does nothing, so earlier cache entries stay as they were.
     */
    @Override
    public Observable<HttpResponse2<BaseModel>> reqBatchConfig(String keys) {

        HttpResponse2<BaseModel> httpResult = new HttpResponse2<>(
                BaseModel.class
        );

        AppConfigGetRawsParam param = new AppConfigGetRawsParam();

        param.key = keys;

        return HttpRequester.requestGet(param, httpResult, new HttpCallback<HttpResponse2<BaseModel>>() {
            @Override
            public void onSuccess(HttpResponse2<BaseModel> baseModelResult) {
                // Unsuccessful, empty or unparseable replies are dropped silently, so reqConfig
                // keeps sending single requests for those keys.
                if (baseModelResult == null || !baseModelResult.isSuccess()) {
                    return;
                }
                String modelStr = baseModelResult.getResponseString();
                if (TextUtils.isEmpty(modelStr)) {
                    return;
                }
                BatchConfigList configList = JsonUtils.fromJson(modelStr, BatchConfigList.class);
                if (configList == null || configList.data == null) {
                    return;
                }
                for (BatchConfigModel model : configList.data) {
                    // Entries with an empty key or a null value are skipped. Each value is turned
                    // back into a JSON string and wrapped under data. For example, key k with
                    // value {"a":1} is cached as {"data":{"a":1}}, which reqConfig later parses
                    // into the caller's class.
                    if (!TextUtils.isEmpty(model.key) && model.value != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(JsonUtils.toJson(model.value));
                            JSONObject result = new JSONObject();

                            result.putOpt("data", jsonObject);

                            BatchConfigManager.getInstance().putConfig(model.key, result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFail(int i, String s) {

            }
        }, (byte) 0);
    }

    /**
     * No request is made: the cached JSON is parsed into clazz and emitted through
     * Observable.just, so subscribers receive it synchronously on subscribe.
     */
    private <T extends BaseModel> Observable<HttpResponse2<T>> reqBatchConfig(String json, Class<T> clazz) {

        HttpResponse2<T> httpResult = new HttpResponse2<>(
                clazz
        );

        // Read as a reply that came back: a cached JSON without dm_error gives code 0 and success.
        httpResult.process(null, new NetworkResult(json, null));

        return Observable.just(httpResult);
    }
}
