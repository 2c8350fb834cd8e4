/*
 * Fetches the tier list and posts conversion requests over Rx, moving delivery to the Android main
 * thread so callbacks can touch views directly. Both methods map a response onto the same callback
 * contract. Success gives the parsed entity with code 0. A server rejection with a positive error
 * code gives a fresh model carrying dm_error and error_msg, passed with that code. A stream error,
 * a null response, or an error code of zero or below gives null with -1. Neither method calls
 * onStart on the callback.
 */
package com.quavatro.cyvozo.business.diamond.exchange.api;

import com.quavatro.cyvozo.business.commercial.gain.conversion.domain.ConversionApi;
import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.ConversionPointListModel;
import com.quavatro.cyvozo.business.diamond.exchange.domain.ConversionRoomRepository;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Subscriber;

public class ConversionRemoteSource implements ConversionDataSource {

    /**
     * 加载钻石兑换映票档位表
     *
     * @param callback the callback
     */
    @Override
    public void loadConversionPoints(HttpCallback<ConversionPointListModel> callback) {
        // The repository builds the GET request; observeOn moves onNext and onError to the main
        // thread because the presenter updates the UI straight from the callback.
        ConversionRoomRepository.fetchConversionRoomList()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse<ConversionPointListModel>>() {
                    @Override
                    public void onNext(HttpResponse<ConversionPointListModel> response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in the stream is reported as null with -1, the same shape as
                        // an unusable response, so callers only need to check for -1.
                        if (callback != null) {
                            callback.onResult(null, -1);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // Called from onNext; a null callback means nobody wants the result, so the
                    // response is dropped.
                    public void handleResponse(HttpResponse<ConversionPointListModel> response) {
                        if (callback == null) {
                            return;
                        }
                        if (response != null) {
                            if (response.isSuccess()) {
                                callback.onResult(response.getResultEntity(), 0);
                                return;
                            }
                            // A rejection with a positive code, e.g. 1001, becomes a new model
                            // whose dm_error is 1001 and whose error_msg is the server text,
                            // delivered with errCode 1001 so the caller can still read the
                            // message.
                            if (response.getErrorCode() > 0) {
                                ConversionPointListModel errorResponse = new ConversionPointListModel();
                                errorResponse.dm_error = response.getErrorCode();
                                errorResponse.error_msg = response.getErrorMessage();
                                callback.onResult(errorResponse, response.getErrorCode());
                                return;
                            }
                        }
                        // Reached for a null response, or a failure whose code is zero or
                        // negative; -1 marks it as unusable.
                        callback.onResult(null, -1);
                    }
                });
    }

    /**
     * 钻石转换
     *
     * @param product_id  the product id
     * @param nonce       the nonce
     * @param timestamp   the timestamp
     * @param signature   the signature
     * @param callback    the callback
     */
    @Override
    public void convert(int product_id, int nonce, long timestamp, String signature, HttpCallback<BaseModel> callback) {
        // The signed values are forwarded unchanged; the caller computes the signature from these
        // fields plus the user's identity.
        ConversionApi.requestPropConversion(product_id, nonce, timestamp, signature).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse<BaseModel>>() {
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
                    public void onNext(HttpResponse<BaseModel> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(HttpResponse<BaseModel> response) {
                        if (callback == null) {
                            return;
                        }
                        if (response != null) {
                            if (response.isSuccess()) {
                                callback.onResult(response.getResultEntity(), 0);
                                return;
                            }
                            // Same mapping as the tier list, but the error carrier is a plain
                            // BaseModel, which the view reads for dm_error and error_msg.
                            if (response.getErrorCode() > 0) {
                                BaseModel errorResponse = new BaseModel();
                                errorResponse.dm_error = response.getErrorCode();
                                errorResponse.error_msg = response.getErrorMessage();
                                callback.onResult(errorResponse, response.getErrorCode());
                                return;
                            }
                        }
                        callback.onResult(null, -1);
                    }
                });
    }
}
