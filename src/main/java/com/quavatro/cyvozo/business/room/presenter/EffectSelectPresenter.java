/*
 * Applies or removes a live effect, identified by bgid, for the logged-in user by POSTing a
 * LiveEffectSelectConfig, then hands the result to an HttpCallback on the main thread. The uid is
 * read from the LoginService at call time. handleSelectResponse runs in doOnNext, before the
 * DefaultSubscriber sees the response.
 */
package com.quavatro.cyvozo.business.room.presenter;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.LiveEffectSelectModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.ErrorCodeUtil;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

public class EffectSelectPresenter {

    public void switchLiveEffect(boolean apply, long bgid, String liveType, String liveId, final HttpCallback<LiveEffectSelectModel> callback) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        LiveEffectSelectConfig config = new LiveEffectSelectConfig.Builder().setUid(uid).setLiveType(liveType).setLiveId(liveId).setApply(apply).setBgId(bgid).build();
        final HttpResponse2<LiveEffectSelectModel> result = new HttpResponse2<LiveEffectSelectModel>(LiveEffectSelectModel.class);
        HttpRequester.requestPost(config.toParam(), result, null,(byte) 0)
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(resp -> {
                    handleSelectResponse(callback, resp);
        }).subscribe(new DefaultSubscriber("LiveEffectSelectEmitter-------switchSelectLiveEffect"));
    }

    private static void handleSelectResponse(HttpCallback callback, HttpResponse2<LiveEffectSelectModel> resp) {
        // A null callback skips all parsing, so fire-and-forget calls are allowed.
        if (callback != null) {
            LiveEffectSelectModel bgModel = resp.getResultEntity();
            // Without a parsed entity, a bare model is filled from the raw JSON so the callback
            // still gets dm_error and error_msg; optInt and optString fall back to 0 and an empty
            // string when a key is absent.
            if (bgModel == null) {
                bgModel = new LiveEffectSelectModel();
               try {
                   JSONObject object = new JSONObject(resp.getResponseString());
                   bgModel.dm_error = object.optInt("dm_error");
                   bgModel.error_msg = object.optString("error_msg");
               } catch (JSONException e) {
                   e.printStackTrace();
               }
            }
            callback.onResult(bgModel, ErrorCodeUtil.getErrorCode(resp.getErrorCode()));
        }
    }

}
