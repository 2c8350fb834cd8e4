/*
 * Wraps three ConversionApi2 fetches (rate, token and money) in one subscriber pattern. Each
 * response is observed on the Android main thread and handed to HttpCallback.onResult once per
 * emitted item. A success passes its result entity with code 0. A failure with a positive error
 * code becomes a new model of the callback's type holding dm_error and error_msg, passed with that
 * code. Anything else, including a stream error, passes null with -1.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service;

import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionMoneyModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.ConversionApi2;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionTokenModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;

public class ConversionServiceImpl implements ConversionService {
    @Override
    public void getConversionRate(final HttpCallback<ConversionRateModel> callback) {
        // Uses the same endpoint and mapping as WithdrawCashServiceImpl.getConversionRate.
        ConversionApi2.fetchConversionRate()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object o) {
                        handleResponse((HttpResponse2<ConversionRateModel>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError can fire without any earlier onNext, so this branch alone
                        // reports such failures; a null callback drops them silently.
                        if (callback == null) return;
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    public void handleResponse(HttpResponse2<ConversionRateModel> response) {
                        if (callback == null) return;

                        // Example: isSuccess true gives onResult(entity, 0). isSuccess false with
                        // error code 7 gives onResult(a model with dm_error 7, 7). isSuccess false
                        // with code 0 gives onResult(null, -1).
                        if (response != null && response.isSuccess()) {
                            callback.onResult(response.getResultEntity(), 0);
                        } else if (response != null && response.getErrorCode() > 0) {
                            ConversionRateModel errorRateModel = new ConversionRateModel();
                            errorRateModel.error_msg = response.getErrorMessage();
                            errorRateModel.dm_error = response.getErrorCode();
                            callback.onResult(errorRateModel, response.getErrorCode());
                        } else {
                            callback.onResult(null, -1);
                        }
                    }
                });
    }

    /**
     * callback is not declared final but is captured by the anonymous Subscriber, so it must stay
     * effectively final.
     */
    @Override
    public void requestConversionToken(int option, long coins, String lbs, HttpCallback<ConversionTokenModel> callback) {
        // option, coins and lbs pass to fetchConversionToken unchanged; no range or null check
        // happens here.
        ConversionApi2.fetchConversionToken(option, coins, lbs)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object o) {
                        handleResponse((HttpResponse2<ConversionTokenModel>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback == null) return;
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    public void handleResponse(HttpResponse2<ConversionTokenModel> response) {
                        if (callback == null) return;

                        if (response != null && response.isSuccess()) {
                            callback.onResult(response.getResultEntity(), 0);
                        } else if (response != null && response.getErrorCode() > 0) {
                            // A new error model is built for each failure, so a non-null model
                            // does not mean success; only code 0 does.
                            ConversionTokenModel errorTokenModel = new ConversionTokenModel();
                            errorTokenModel.error_msg = response.getErrorMessage();
                            errorTokenModel.dm_error = response.getErrorCode();
                            callback.onResult(errorTokenModel, response.getErrorCode());
                        } else {
                            callback.onResult(null, -1);
                        }
                    }
                });
    }

    /**
     * The token string is passed unchanged as the third argument of fetchConversionMoney, after
     * type and amount.
     */
    @Override
    public void exchangeMoney(int type, long amount, String token, HttpCallback<ConversionMoneyModel> callback) {
        ConversionApi2.fetchConversionMoney(type, amount, token)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object o) {
                        handleResponse((HttpResponse2<ConversionMoneyModel>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback == null) return;
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    public void handleResponse(HttpResponse2<ConversionMoneyModel> response) {
                        if (callback == null) return;

                        if (response != null && response.isSuccess()) {
                            callback.onResult(response.getResultEntity(), 0);
                        } else if (response != null && response.getErrorCode() > 0) {
                            ConversionMoneyModel errorMoneyModel = new ConversionMoneyModel();
                            errorMoneyModel.error_msg = response.getErrorMessage();
                            errorMoneyModel.dm_error = response.getErrorCode();
                            callback.onResult(errorMoneyModel, response.getErrorCode());
                        } else {
                            // onError also passes -1, so the caller cannot tell a stream error
                            // from a null response or from a failure without a positive code.
                            callback.onResult(null, -1);
                        }
                    }
                });
    }
}
