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
import com.quavatro.cyvozo.mechanism.http.HttpRequests;
import com.quavatro.cyvozo.network.http.ResponseCallback;
import com.quavatro.cyvozo.network.http.result.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 运营配置
 *
 */
public class AppConfigGetRawServiceImpl implements RawConfigService {

    @Override
    public <T extends BaseModel> Observable<HttpResult<T>> reqConfig(String version, String key, Class<T> clazz) {

        // Cache hits are served without a network call, and the entry stays after it is read.
        String batchJson = BatchConfigManager.getInstance().getConfig(key);

        // An empty or missing cached string falls back to the single-key request.
        if (!TextUtils.isEmpty(batchJson)) {
            return reqBatchConfig(batchJson, clazz);
        } else {
            return reqSingleConfig(version, key, clazz);
        }
    }

    private <T extends BaseModel> Observable<HttpResult<T>> reqSingleConfig(String version, String key, Class<T> clazz) {
        HttpResult<T> httpResult = new HttpResult<>(
                clazz
        );

        AppConfigGetRawParam param = new AppConfigGetRawParam();
        param.version = version;
        param.key = key;

        // Sends both version and key, unlike the cached path, which ignores version.
        return HttpRequests.get(param, httpResult, null, (byte) 0);
    }

    @Override
    public Observable<HttpResult<BaseModel>> reqBatchConfig(String keys) {

        HttpResult<BaseModel> httpResult = new HttpResult<>(
                BaseModel.class
        );

        AppConfigGetRawsParam param = new AppConfigGetRawsParam();

        param.key = keys;

        // The callback only fills the cache; subscribers still receive the raw BaseModel result.
        return HttpRequests.get(param, httpResult, new ResponseCallback<HttpResult<BaseModel>>() {
            @Override
            public void onSuccess(HttpResult<BaseModel> baseModelResult) {
                // Failed or missing results leave the cache as it was.
                if (baseModelResult == null || !baseModelResult.isSuccess) {
                    return;
                }
                String modelStr = baseModelResult.getResponseContent();
                if (TextUtils.isEmpty(modelStr)) {
                    return;
                }
                BatchConfigList configList = JsonUtils.fromJson(modelStr, BatchConfigList.class);
                if (configList == null || configList.data == null) {
                    return;
                }
                for (BatchConfigModel model : configList.data) {
                    // Entries with no key or a null value are skipped instead of caching an empty
                    // config.
                    if (!TextUtils.isEmpty(model.key) && model.value != null) {
                        try {
                            // JSONObject throws if the value is not a JSON object, such as an
                            // array or a plain string; that entry alone is skipped.
                            JSONObject jsonObject = new JSONObject(JsonUtils.toJson(model.value));
                            JSONObject result = new JSONObject();

                            // Wrapped under "data" so the cached string looks like a normal
                            // single-config response. For example, value {"a":1} is stored as
                            // {"data":{"a":1}}.
                            result.putOpt("data", jsonObject);

                            BatchConfigManager.getInstance().putConfig(model.key, result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Failures are ignored, so the affected keys keep going through reqSingleConfig.
            @Override
            public void onFail(int i, String s) {

            }
        }, (byte) 0);
    }

    /**
     * Builds a successful result from cached JSON so callers can parse it like a server reply.
     */
    private <T extends BaseModel> Observable<HttpResult<T>> reqBatchConfig(String json, Class<T> clazz) {

        HttpResult<T> httpResult = new HttpResult<>(
                clazz
        );

        // Code 0 and success true make the cached result look like a normal success.
        httpResult.setResponseContent(json);
        httpResult.setSuccess(true);
        httpResult.setCode(0);

        return Observable.just(httpResult);
    }
}
