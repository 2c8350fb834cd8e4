/*
 * Sends the four arguments to ConversionApi2.fetchBindWeChat and turns each emitted HttpResponse2
 * into one HttpCallback.onResult call. Success passes the entity with code 0. A failure with a
 * positive error code passes a new model carrying that code and message. Anything else passes null
 * with -1.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service;

import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.ConversionApi2;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionBindResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;

public class ConversionBindServiceImpl implements ConversionBindService {
    @Override
    public void bindConversion(String smsToken, String smsCode, String phoneNum, String userParams, final HttpCallback<ConversionBindResultModel> callback) {
        // observeOn moves onNext and onError, and with them every callback, onto the Android main
        // thread, so callers may update views directly.
        ConversionApi2.fetchBindWeChat(smsToken, smsCode, phoneNum, userParams)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object o) {
                        handleResponse((HttpResponse2<ConversionBindResultModel>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error of any cause reaches the caller only as null with -1; the
                        // Throwable is not passed on.
                        if (callback != null) {
                            callback.onResult(null, -1);
                        }
                    }

                    public void handleResponse(HttpResponse2<ConversionBindResultModel> response) {
                        if (callback == null) return;
                        // Example: a failed response with error code 5 yields a model with
                        // dm_error 5 and the server message, passed with code 5. A failed response
                        // with code 0 or below falls through to null with -1.
                        if (response != null && response.isSuccess()) {
                            callback.onResult(response.getResultEntity(), 0);
                        } else if (response != null && response.getErrorCode() > 0) {
                            ConversionBindResultModel errorBindResultModel = new ConversionBindResultModel();
                            errorBindResultModel.dm_error = response.getErrorCode();
                            errorBindResultModel.error_msg = response.getErrorMessage();
                            callback.onResult(errorBindResultModel, response.getErrorCode());
                        } else {
                            callback.onResult(null, -1);
                        }
                    }
                });
    }
}
