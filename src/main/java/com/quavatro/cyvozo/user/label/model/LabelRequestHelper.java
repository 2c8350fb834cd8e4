/*
 * Runs each LabelApi request, moves delivery onto the Android main thread and unwraps the response
 * into the caller's callback. The three methods share one shape: call onStart, subscribe an
 * anonymous Subscriber, and in onNext pass the entity to onResult together with a code mapped by
 * ErrorCodeUtil. Only a successful response with a non-null entity reaches onResult. A failed
 * response, a null entity, completion or an error produce no further callback after onStart.
 */
package com.quavatro.cyvozo.user.label.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.ErrorCodeUtil;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.user.label.model.entity.LabelResultModel;

import rx.Subscriber;

/**
 * Wraps the label calls so that results are delivered on the main thread; every method calls
 * onStart synchronously before the request is sent.
 */
public class LabelRequestHelper {
    public static void loadWholeLabels(int host_uid, int gender, int viewer_uid, final HttpCallback<LabelResultModel> callback) {
        // The callback must be non-null, because onStart is called on it directly before the
        // request is built.
        callback.onStart();
        LabelApi.getInstance().loadWholeLabels(host_uid, gender, viewer_uid)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // A raw Subscriber hands onNext an Object, so it is cast back to the
                        // response type that the API method declares.
                        handleResponse((HttpResponse<LabelResultModel>) o);
                    }

                    public void handleResponse(final HttpResponse<LabelResultModel> response) {
                        // Both conditions must hold, and the mapped error code is passed along
                        // with the entity only in that case.
                        if (response.isSuccess() && response.getResultEntity() != null) {
                            callback.onResult(response.getResultEntity(), ErrorCodeUtil.getErrorCode(response.getErrorCode()));
                        }
                    }
                });
    }

    public static void loadUserLabels(int host_uid, final HttpCallback<LabelResultModel> callback) {
        // Same flow as loadWholeLabels, but for the host's own labels.
        callback.onStart();
        LabelApi.getInstance().loadUserLabels(host_uid)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse<LabelResultModel>) o);
                    }

                    public void handleResponse(final HttpResponse<LabelResultModel> response) {
                        if (response.isSuccess() && response.getResultEntity() != null) {
                            callback.onResult(response.getResultEntity(), ErrorCodeUtil.getErrorCode(response.getErrorCode()));
                        }
                    }
                });
    }

    /**
     * Same flow again, except the entity handed over is the BaseModel from the tagging POST.
     */
    public static void tagLabel(int viewer_uid, int host_uid, String live_id, int[] labels, final HttpCallback<BaseModel> callback) {
        callback.onStart();
        LabelApi.getInstance().tagLabel(viewer_uid, host_uid, live_id, labels)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse<BaseModel>) o);
                    }

                    public void handleResponse(final HttpResponse<BaseModel> response) {
                        if (response.isSuccess() && response.getResultEntity() != null) {
                            callback.onResult(response.getResultEntity(), ErrorCodeUtil.getErrorCode(response.getErrorCode()));
                        }
                    }
                });
    }
}
