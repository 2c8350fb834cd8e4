/*
 * Each of the five methods forwards its arguments to one ConversionApi2 fetch:
 * fetchConversionRate, fetchConversionIsBind, fetchIsPhoneBind, fetchPhoneVoiceCode or
 * fetchBindPhone. It answers through one anonymous Subscriber per call. onNext and onError feed
 * HttpCallback.onResult in one of three ways. Success passes the result entity with code 0. A
 * failure with a positive server code passes a freshly built model carrying dm_error and
 * error_msg, with that code. A stream error, a null response, or a failure whose code is not
 * positive passes null with -1.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service;

import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.ConversionApi2;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.IsPhoneBindModel;
import com.quavatro.cyvozo.business.login.entity.PhoneVoiceCodeModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;

/**
 * Every method follows the same pattern: it observes on the scheduler from rx.android.schedulers.AndroidSchedulers and maps the
 * HttpResponse2 to the callback codes described in WithdrawCashService. A null callback is
 * allowed, and the result is then dropped.
 */
public class WithdrawCashServiceImpl implements WithdrawCashService {
    @Override
    public void getConversionRate(final HttpCallback<ConversionRateModel> callback) {
        // Uses the same endpoint and mapping as ConversionServiceImpl.getConversionRate, so either
        // service can supply the rate.
        ConversionApi2.fetchConversionRate()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    // onCompleted does nothing, so a stream that completes without emitting never
                    // reaches the callback.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error reaches the caller only as null with -1; the Throwable
                        // itself is dropped.
                        if (callback == null) return;
                        callback.onResult(null, -1);
                    }

                    // The Subscriber is raw, so items arrive as Object and are cast to
                    // HttpResponse2 here, with the unchecked warning suppressed.
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object o) {
                        handleResponse((HttpResponse2<ConversionRateModel>) o);
                    }

                    public void handleResponse(HttpResponse2<ConversionRateModel> response) {
                        // The callback is checked again here because handleResponse is reached
                        // from onNext, which has no check of its own.
                        if (callback == null) return;

                        // Example: a failed response with error code 3 yields a new
                        // ConversionRateModel with dm_error 3 and the server message, passed with
                        // code 3. With error code 0 it falls to the last branch and passes null
                        // with -1.
                        if (response != null && response.isSuccess()) {
                            callback.onResult(response.getResultEntity(), 0);
                        } else if (response != null && response.getErrorCode() > 0) {
                            ConversionRateModel errorRateModel = new ConversionRateModel();
                            errorRateModel.dm_error = response.getErrorCode();
                            errorRateModel.error_msg = response.getErrorMessage();
                            callback.onResult(errorRateModel, response.getErrorCode());
                        } else {
                            callback.onResult(null, -1);
                        }
                    }
                });
    }

    @Override
    public void getConversionIsBind(final HttpCallback<ConversionIsBindModel> callback) {
        // Takes no arguments; on success the ConversionIsBindModel from the server is passed on as
        // is.
        ConversionApi2.fetchConversionIsBind()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback == null) return;
                        callback.onResult(null, -1);
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object o) {
                        handleResponse((HttpResponse2<ConversionIsBindModel>) o);
                    }

                    public void handleResponse(HttpResponse2<ConversionIsBindModel> response) {
                        if (callback == null) return;

                        // Callers should test the code rather than the model, because a failure
                        // with a positive code still delivers a non-null model.
                        if (response != null && response.isSuccess()) {
                            callback.onResult(response.getResultEntity(), 0);
                        } else if (response != null && response.getErrorCode() > 0) {
                            ConversionIsBindModel errorIsBindModel = new ConversionIsBindModel();
                            errorIsBindModel.dm_error = response.getErrorCode();
                            errorIsBindModel.error_msg = response.getErrorMessage();
                            callback.onResult(errorIsBindModel, response.getErrorCode());
                        } else {
                            callback.onResult(null, -1);
                        }
                    }
                });
    }

    @Override
    public void isPhoneBind(String phoneNum, final HttpCallback<IsPhoneBindModel> callback) {
        // phoneNum passes to fetchIsPhoneBind as given, with no null or format check here.
        ConversionApi2.fetchIsPhoneBind(phoneNum).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback == null) return;
                        callback.onResult(null, -1);
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object o) {
                        handleResponse((HttpResponse2<IsPhoneBindModel>) o);
                    }

                    public void handleResponse(HttpResponse2<IsPhoneBindModel> response) {
                        if (callback == null) return;

                        if (response != null && response.isSuccess()) {
                            callback.onResult(response.getResultEntity(), 0);
                        } else if (response != null && response.getErrorCode() > 0) {
                            // The error model is IsPhoneBindModel, the same type bindPhone
                            // reports, so one callback type can serve both calls.
                            IsPhoneBindModel errorIsPhoneBindModel = new IsPhoneBindModel();
                            errorIsPhoneBindModel.dm_error = response.getErrorCode();
                            errorIsPhoneBindModel.error_msg = response.getErrorMessage();
                            callback.onResult(errorIsPhoneBindModel, response.getErrorCode());
                        } else {
                            // onError passes the same -1, so a null response, a failure without a
                            // positive code and a stream error all look alike to the caller.
                            callback.onResult(null, -1);
                        }
                    }
                });
    }

    /**
     * The third parameter is named token in the interface and challengeResponse here. It becomes
     * the third argument of fetchPhoneVoiceCode, after phoneNum and type.
     */
    @Override
    public void getPhoneVoiceCode(String phoneNum,
                                  String type,
                                  String challengeResponse,
                                  final HttpCallback<PhoneVoiceCodeModel> callback) {
        // observeOn places onNext and onError on the Android main thread, so the callback may
        // update views directly.
        ConversionApi2.fetchPhoneVoiceCode(phoneNum, type, challengeResponse)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback == null) return;
                        callback.onResult(null, -1);
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object o) {
                        handleResponse((HttpResponse2<PhoneVoiceCodeModel>) o);
                    }

                    public void handleResponse(HttpResponse2<PhoneVoiceCodeModel> response) {
                        if (callback == null) return;
                        if (response != null && response.isSuccess()) {
                            callback.onResult(response.getResultEntity(), 0);
                        } else if (response != null && response.getErrorCode() > 0) {
                            // Only error_msg and dm_error are set on the fresh
                            // PhoneVoiceCodeModel; its other fields keep whatever its constructor
                            // gives them.
                            PhoneVoiceCodeModel errorVoiceCodeModel = new PhoneVoiceCodeModel();
                            errorVoiceCodeModel.error_msg = response.getErrorMessage();
                            errorVoiceCodeModel.dm_error = response.getErrorCode();
                            callback.onResult(errorVoiceCodeModel, response.getErrorCode());
                        } else {
                            callback.onResult(null, -1);
                        }
                    }
                });
    }

    @Override
    public void bindPhone(String smsToken, String smsCode, String phoneNum, String userParams, final HttpCallback<IsPhoneBindModel> callback) {
        // The four strings pass to fetchBindPhone in the order smsToken, smsCode, phoneNum,
        // userParams, the same order ConversionBindServiceImpl uses for fetchBindWeChat.
        ConversionApi2.fetchBindPhone(smsToken, smsCode, phoneNum, userParams)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback == null) return;
                        callback.onResult(null, -1);
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object o) {
                        // Each emitted item triggers its own onResult call, so a stream that emits
                        // twice reaches the callback twice.
                        handleResponse((HttpResponse2<IsPhoneBindModel>) o);
                    }

                    public void handleResponse(HttpResponse2<IsPhoneBindModel> response) {
                        if (callback == null) return;
                        if (response != null && response.isSuccess()) {
                            // On success the server entity is passed with code 0 and no new model
                            // is built.
                            callback.onResult(response.getResultEntity(), 0);
                        } else if (response != null && response.getErrorCode() > 0) {
                            IsPhoneBindModel errorIsPhoneBindModel = new IsPhoneBindModel();
                            errorIsPhoneBindModel.dm_error = response.getErrorCode();
                            errorIsPhoneBindModel.error_msg = response.getErrorMessage();
                            callback.onResult(errorIsPhoneBindModel, response.getErrorCode());
                        } else {
                            callback.onResult(null, -1);
                        }
                    }
                });
    }
}
