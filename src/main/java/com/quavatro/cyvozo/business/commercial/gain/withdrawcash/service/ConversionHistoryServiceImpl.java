/*
 * Runs two history queries through ConversionApi2 and reports each emitted HttpResponse2 to an
 * HttpCallback on the Android main thread. The methods differ only in the fetch call:
 * fetchConversionHistory with type and page, or fetchRedBaoHistory with page and count. Results
 * become the entity with 0, an error model carrying a positive server code, or null with -1.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service;

import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.ConversionApi2;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionHistoryListModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;

public class ConversionHistoryServiceImpl implements ConversionHistoryService {
    @Override
    public void getConversionHistory(int type, int page, final HttpCallback<ConversionHistoryListModel> callback) {
        ConversionApi2.fetchConversionHistory(type, page).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onResult(null, -1);
                }
            }

            // The Subscriber is raw, so items arrive as Object and are cast to HttpResponse2 here,
            // with the unchecked warning suppressed.
            @Override
            @SuppressWarnings("unchecked")
            public void onNext(Object o) {
                handleResponse((HttpResponse2<ConversionHistoryListModel>) o);
            }

            public void handleResponse(HttpResponse2<ConversionHistoryListModel> response) {
                // With a null callback the method returns before any field of the response is
                // read.
                if (callback == null) return;
                if (response != null && response.isSuccess()) {
                    callback.onResult(response.getResultEntity(), 0);
                } else if (response != null && response.getErrorCode() > 0) {
                    // The error model is a fresh ConversionHistoryListModel holding only the
                    // error_msg and dm_error set here, so callers must test the code argument, not
                    // nullness, to spot failures.
                    ConversionHistoryListModel errorListModel = new ConversionHistoryListModel();
                    errorListModel.error_msg = response.getErrorMessage();
                    errorListModel.dm_error = response.getErrorCode();
                    callback.onResult(errorListModel, response.getErrorCode());
                } else {
                    // Covers a null response and a failed response whose error code is zero or
                    // negative.
                    callback.onResult(null, -1);
                }
            }
        });
    }

    @Override
    public void getConversionHistoryPage(int page, int count, final HttpCallback<ConversionHistoryListModel> callback) {
        // page and count pass unchanged to fetchRedBaoHistory; the callback mapping is the same as
        // in getConversionHistory.
        ConversionApi2.fetchRedBaoHistory(page, count).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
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
            @SuppressWarnings("unchecked")
            public void onNext(Object o) {
                handleResponse((HttpResponse2<ConversionHistoryListModel>) o);
            }

            public void handleResponse(HttpResponse2<ConversionHistoryListModel> response) {
                if (callback == null) return;
                if (response != null && response.isSuccess()) {
                    callback.onResult(response.getResultEntity(), 0);
                } else if (response != null && response.getErrorCode() > 0) {
                    ConversionHistoryListModel errorListModel = new ConversionHistoryListModel();
                    errorListModel.error_msg = response.getErrorMessage();
                    errorListModel.dm_error = response.getErrorCode();
                    callback.onResult(errorListModel, response.getErrorCode());
                } else {
                    callback.onResult(null, -1);
                }
            }
        });
    }
}
