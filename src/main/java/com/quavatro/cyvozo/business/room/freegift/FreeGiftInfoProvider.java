/*
 * Fetches free-gift info over HTTP and hands the parsed FreeGiftInfoModel to an HttpCallback after
 * results are moved to the Android main-thread scheduler. The one-argument load sends a GET built
 * from a default config and reports only successful, non-empty results; the two-argument load
 * sends a POST carrying a receive type and the logged-in uid and reports failures too, except for
 * the "login" source.
 */
package com.quavatro.cyvozo.business.room.freegift;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.freegift.api.FreeGiftInfoApi;
import com.quavatro.cyvozo.business.room.freegift.api.FreeGiftInfoReqConfig;
import com.quavatro.cyvozo.business.room.freegift.model.FreeGiftInfoModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.ErrorCodeUtil;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class FreeGiftInfoProvider implements FreeGiftInfoApi {


    @Override
    public void loadFreeGiftInfo(final HttpCallback<FreeGiftInfoModel> callback) {
        // A builder with nothing set gives the default config for the info query.
        FreeGiftInfoReqConfig.FreeGiftInfoReqConfigBuilder build = new FreeGiftInfoReqConfig.FreeGiftInfoReqConfigBuilder();
        FreeGiftInfoReqConfig config = build.build();
        HttpResponse2 response = new HttpResponse2<FreeGiftInfoModel>(FreeGiftInfoModel.class);
        // Results are observed on the scheduler returned by AndroidSchedulers.mainThread() before the callback runs.
        HttpRequester.requestGet(config.createInfoParam(), response, null, (byte) 0)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(resp -> handleGiftInfo(callback, (HttpResponse2<FreeGiftInfoModel>) resp))
                .subscribe(new DefaultSubscriber("FreeGiftInfoProviderImpl-------reqFreeGiftInfo"));

    }

    /**
     * Failures, empty results and a null callback all produce no call, so on failure the callback
     * is never invoked.
     */
    private static void handleGiftInfo(final HttpCallback callback, HttpResponse2<FreeGiftInfoModel> response) {
        if (response.isSuccess() && response.getResultEntity() != null && callback != null) {
            callback.onResult(response.getResultEntity(), ErrorCodeUtil.getErrorCode(response.getErrorCode()));
        }
    }

    @Override
    public void loadFreeGiftInfo(final String source, final HttpCallback<FreeGiftInfoModel> callback) {
        // The uid comes from the LoginService found through ServiceLocator at call time.
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        FreeGiftInfoReqConfig config = new FreeGiftInfoReqConfig.FreeGiftInfoReqConfigBuilder().setReceiveType(source).setUid(uid).build();
        HttpResponse2 response = new HttpResponse2<FreeGiftInfoModel>(FreeGiftInfoModel.class);
        HttpRequester.requestPost(config.createParam(), response, null, (byte) 0)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(freeGiftInfoModelHttpResponse2 -> handleGiftResponse(source, callback, (HttpResponse2<FreeGiftInfoModel>) freeGiftInfoModelHttpResponse2))
                .subscribe(new DefaultSubscriber("FreeGiftInfoProviderImpl-------reqFreeGift"));
    }

    /**
     * For source "login" the response is dropped and no callback runs; otherwise the callback
     * always runs, with the entity on success and null plus the mapped error code on failure.
     */
    private static void handleGiftResponse(String source, HttpCallback callback, HttpResponse2<FreeGiftInfoModel> response) {
        if ("login".equals(source) || callback == null) {
            return;
        }
        if (response.isSuccess() && response.getResultEntity() != null) {
            callback.onResult(response.getResultEntity(), ErrorCodeUtil.getErrorCode(response.getErrorCode()));
        } else {
            callback.onResult(null, ErrorCodeUtil.getErrorCode(response.getErrorCode()));
        }
    }


}
