/*
 * Sends the two ID card requests built by IDCardDomain, moves their results onto the Android main
 * thread, and reports each outcome through HttpCallback.onResult with a result code. Both methods
 * map results the same way. A successful response passes the parsed entity with code 0. A
 * server-side failure passes a new model holding the error code and message, with that same code.
 * A null response or a stream error passes null with -1. When the callback is null, every outcome
 * is dropped.
 */
package com.quavatro.cyvozo.business.commercial.gain.idauth.api;

import com.quavatro.cyvozo.business.commercial.gain.idauth.domain.IDCardDomain;
import com.quavatro.cyvozo.business.commercial.gain.idauth.entity.IDCardRecognizeModel;
import com.quavatro.cyvozo.business.commercial.gain.idauth.entity.UploadIDcardRespModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Subscriber;

/**
 * This API is to provide remote function to interact with server.
 */

public class IDCardRemoteApi {

    /**
     * upload ID card
     *
     * @param name        姓名
     * @param card_type   类型
     * @param card_img_url_f ID card photo
     * @param card_img_url_b ID card photo
     * @param card_num    证件号码
     * @param expire_time 日期
     */
    public void uploadIDCard(String name, String card_type, String card_img_url_f,
                             String card_img_url_b, String card_num, String expire_time, final HttpCallback<UploadIDcardRespModel> callback) {
        // Subscribing starts the request. Because the Subscriber is raw, each item arrives as
        // Object and is cast in onNext.
        IDCardDomain.uploadIDCard(name, card_type, card_img_url_f, card_img_url_b,
                card_num, expire_time)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    // Not an override; it is reached only through onNext, which casts the item to
                    // HttpResponse first.
                    public void handleResponse(HttpResponse<UploadIDcardRespModel> response) {
                        if (callback == null) {
                            return;
                        }
                        if (response != null) {
                            if (response.isSuccess()) {
                                callback.onResult(response.getResultEntity(), 0);
                            } else {
                                // On failure the result entity is not used. A fresh model is built
                                // so the caller still gets the server message: a code of 1001, for
                                // example, is stored in model.dm_error and also passed as the
                                // errorCode argument.
                                UploadIDcardRespModel model = new UploadIDcardRespModel();
                                model.dm_error = response.getErrorCode();
                                model.error_msg = response.getErrorMessage();
                                callback.onResult(model, response.getErrorCode());
                            }
                        } else {
                            // -1 marks a missing response. onError uses the same code, so the
                            // caller cannot tell the two cases apart.
                            callback.onResult(null, -1);
                        }
                    }

                    // Nothing to do here, because the result has already been delivered from
                    // onNext.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request or parsing failures end here instead of in onNext, so the
                        // callback still receives a result with code -1.
                        if (callback != null) {
                            callback.onResult(null, -1);
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        // The raw cast matches the element type declared by
                        // IDCardDomain.uploadIDCard.
                        handleResponse((HttpResponse) response);
                    }
                });
    }

    /**
     * 识别身份证
     *
     * @param card_img_urlF front id card image
     * @param card_img_urlB back id card image
     */
    public void recognizeIDCard(String card_img_urlF, String card_img_urlB, final HttpCallback<IDCardRecognizeModel> callback) {

               // Same flow as uploadIDCard; only the request and the model type differ.
               IDCardDomain.recognizeIDCard(card_img_urlF, card_img_urlB)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    public void handleResponse(HttpResponse<IDCardRecognizeModel> response) {
                        if (callback == null) {
                            return;
                        }
                        if (response != null) {
                            if (response.isSuccess()) {
                                callback.onResult(response.getResultEntity(), 0);
                            } else {
                                // As in the upload path, the error code is stored in the model and
                                // also passed as the callback's code.
                                IDCardRecognizeModel model = new IDCardRecognizeModel();
                                model.error_msg = response.getErrorMessage();
                                model.dm_error = response.getErrorCode();
                                callback.onResult(model, response.getErrorCode());
                            }
                        } else {
                            callback.onResult(null, -1);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null, -1);
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResponse((HttpResponse) response);
                    }
                });
    }
}
