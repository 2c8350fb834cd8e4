package com.quavatro.cyvozo.business.commercial.gain.conversion.model;

import com.quavatro.cyvozo.business.commercial.gain.conversion.domain.ConversionApi;
import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.CashAccountModel;
import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.ConversionPointListModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.ConversionApi2;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/** ConversionModel through ConversionApi, answering on the main thread. */
public class ConversionModelImpl implements ConversionModel {

    @Override
    public void fetchConversionList(HttpCallback<ConversionPointListModel> callback) {
        request(ConversionApi.fetchConversionList(), callback);
    }

    @Override
    public void fetchCashConversionList(HttpCallback<ConversionPointListModel> callback) {
        request(ConversionApi.fetchCrashConversionList(), callback);
    }

    @Override
    public void fetchCashAccount(HttpCallback<CashAccountModel> callback) {
        request(ConversionApi.fetchCashAccount(), callback);
    }

    @Override
    public void convertProp(int productId, int count, long timestamp, String secret, HttpCallback<BaseModel> callback) {
        request(ConversionApi.requestPropConversion(productId, count, timestamp, secret), callback);
    }

    @Override
    public void convertHongbao(int productId, int count, long timestamp, String secret, HttpCallback<BaseModel> callback) {
        request(ConversionApi.requestHongbaoConversion(productId, count, timestamp, secret), callback);
    }

    @Override
    public void queryConversionMessage(long points, MessageCallback callback) {
        request(ConversionApi2.fetchConversionRate(), (rate, code) -> {
            if (code != 0 || rate == null) {
                return;
            }
            callback.onTip(rate.conversion_rate_desc);
            // point diamonds for every money points
            callback.onInputValue(rate.money > 0 ? (int) (points * rate.point / rate.money) : 0);
        });
    }

    @Override
    public void queryConversionResult(long points, CompletionCallback callback) {
        request(ConversionApi.requestDiamondConversion(points), (result, code) -> {
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onToast(result != null ? result.error_msg : null);
            }
        });
    }

    /** What the presenter shows while points are typed. */
    public interface MessageCallback {
        void onTip(String tip);

        void onInputValue(int value);
    }

    /** How a conversion of points to diamonds ended. */
    public interface CompletionCallback {
        void onSuccess();

        void onToast(String message);
    }

    private static <T extends BaseModel> void request(Observable<HttpResponse2<T>> request, HttpCallback<T> callback) {
        callback.onStart();
        request.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResponse2<T>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.onResult(null, -1);
            }

            @Override
            public void onNext(HttpResponse2<T> response) {
                if (response == null) {
                    callback.onResult(null, -1);
                } else if (response.isSuccess()) {
                    callback.onResult(response.getResultEntity(), 0);
                } else if (response.getErrorCode() > 0) {
                    T entity = response.getResultEntity();
                    callback.onResult(entity, response.getErrorCode());
                } else {
                    callback.onResult(null, -1);
                }
            }
        });
    }
}
