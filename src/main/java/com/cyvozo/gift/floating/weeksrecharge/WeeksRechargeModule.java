/*
 * Loads the floating card content with one GET request, whose URL is chosen by the
 * GIFT_WALL_FLOAT_WINDOW key, and maps the response to its WeeksRechargeResult entity.
 */
package com.cyvozo.gift.floating.weeksrecharge;

import android.text.TextUtils;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

class WeeksRechargeModule {
    public Observable<WeeksRechargeResult> fetch() {
        return buildRequest().map(response -> extractResult(response));
    }

    private Observable<HttpResponse2<WeeksRechargeResult>> buildRequest() {
        // The response body is parsed into WeeksRechargeResult.
        return HttpRequester.requestGet(new ReqGiftWeeksRechargeParam(), new HttpResponse2(WeeksRechargeResult.class), null, (byte) 0);
    }

    private static WeeksRechargeResult extractResult(HttpResponse2 o) {
        // Success requires a parsed entity whose data has a non-empty background.
        boolean isContain = o != null && o.isSuccess() && o.getResultEntity() != null
                && ((WeeksRechargeResult) o.getResultEntity()).data != null
                && !TextUtils.isEmpty(((WeeksRechargeResult) o.getResultEntity()).data.getBackground());
        if (!isContain) {
        }
        // The presenter checks the returned entity again with checkValid before any view is
        // created.
        return (WeeksRechargeResult) o.getResultEntity();
    }

    /**
     * Carries no fields; the annotation alone selects the URL key and the builder used for the
     * request.
     */
    @RequestSpec(urlKey = "GIFT_WALL_FLOAT_WINDOW", urlBuilder = InkeURLBuilder.class)
    public static class ReqGiftWeeksRechargeParam extends ParamEntity {
    }
}
