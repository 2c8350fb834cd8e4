/*
 * Adapts the GainRequests observables to HttpCallback. Each fetch subscribes, moves delivery to
 * the Android main thread, and turns the outcome into one onResult(model, flag) call. Flag 0 means
 * success with the response entity, and -1 means failure with a null model. The conversion-rate
 * and binding fetches also pass a positive server error code with a model carrying dm_error and
 * error_msg. The subscriptions are not returned or kept, so callers cannot cancel them, and
 * onFinish is never called here.
 */
package com.quavatro.cyvozo.business.commercial.gain.mygain.repository;

import com.cyvozo.gift.bizcontrol.entity.BusinessConfigModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.domain.GainRequests;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.Cash2GlodSwitchModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;

/**
 * Gain Service Implement
 */
public class GainServiceImpl implements GainService {

    @Override
    public void fetchBusinessConfig(final HttpCallback<BusinessConfigModel> callback) {
        // A response that is null or not successful reports (null, -1), as does a transport
        // error.
        GainRequests.getBusinessConfig().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                callback.onResult(null, -1);
            }

            @Override
            public void onNext(Object o) {
                onResponse((HttpResponse2) o);
            }

            // Success reaches the callback with flag 0; failed responses report (null, -1).
            private void onResponse(HttpResponse2<BusinessConfigModel> response) {
                if (response == null || !response.isSuccess()) {
                    callback.onResult(null, -1);
                    return;
                }

                callback.onResult(response.getResultEntity(), 0);
            }
        });
    }

    @Override
    public void fetchConversionRate(final HttpCallback<ConversionRateModel> callback) {
        // Unlike fetchBusinessConfig, this tolerates a null callback, which it checks in both
        // onError and onResponse.
        GainRequests.getConversionRate().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (null != callback) {
                    callback.onResult(null, -1);
                }
            }

            @Override
            public void onNext(Object o) {
                onResponse((HttpResponse2) o);
            }

            // Traced cases: success gives (entity, 0); a failed response with error code 3 gives a
            // new model with dm_error 3 and flag 3; error code 0 or below, or a null response,
            // falls through to (null, -1).
            private void onResponse(HttpResponse2<ConversionRateModel> response) {
                if (null == callback) {
                    return;
                }
                if (null != response) {
                    if (response.isSuccess()) {
                        callback.onResult(response.getResultEntity(), 0);
                        return;
                    }
                    if (response.getErrorCode() > 0) {
                        ConversionRateModel model = new ConversionRateModel();
                        model.dm_error = response.getErrorCode();
                        model.error_msg = response.getErrorMessage();
                        callback.onResult(model, response.getErrorCode());
                        return;
                    }
                }
                callback.onResult(null, -1);
            }
        });
    }

    @Override
    public void fetchConversionIsBind(final HttpCallback<ConversionIsBindModel> callback) {
        // Same mapping as fetchConversionRate. MyGainPresenter's toast path relies on dm_error and
        // error_msg being filled in when the flag is a positive error code.
        GainRequests.getConversionIsBind().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (null != callback) {
                    callback.onResult(null, -1);
                }
            }

            @Override
            public void onNext(Object o) {
                onResponse((HttpResponse2) o);
            }

            private void onResponse(HttpResponse2<ConversionIsBindModel> response) {
                if (null == callback) {
                    return;
                }
                if (null != response) {
                    if (response.isSuccess()) {
                        callback.onResult(response.getResultEntity(), 0);
                        return;
                    }
                    if (response.getErrorCode() > 0) {
                        ConversionIsBindModel model = new ConversionIsBindModel();
                        model.dm_error = response.getErrorCode();
                        model.error_msg = response.getErrorMessage();
                        callback.onResult(model, response.getErrorCode());
                        return;
                    }
                }
                callback.onResult(null, -1);
            }
        });
    }

    @Override
    public void fetchCash2GoldSwitch(final HttpCallback<Cash2GlodSwitchModel> callback) {
        // Because of this filter, an unsuccessful or empty response never reaches the subscriber,
        // so the callback is not called at all; only a stream error produces (null, -1).
        GainRequests.getCash2GoldSwitch().filter(new Func1<HttpResponse2<Cash2GlodSwitchModel>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<Cash2GlodSwitchModel> response) {
                // only successful responses that carry data are passed on
                return (response != null && response.isSuccess() && response.getResultEntity() != null);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (null != callback) {
                    callback.onResult(null, -1);
                }
            }

            @Override
            public void onNext(Object o) {
                onResponse((HttpResponse2<Cash2GlodSwitchModel>) o);
            }

            // The filter guarantees a non-null entity, so the flag is always 0 here; unlike
            // onError, this path does not check callback for null, so callers must pass one.
            private void onResponse(HttpResponse2<Cash2GlodSwitchModel> response) {
                callback.onResult(response.getResultEntity(), 0);
            }
        });
    }

}
