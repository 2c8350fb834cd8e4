/*
 * Fetches the senseme license configuration and a secret string over the network and hands each
 * result to a ResultCallback as a value and code pair. fetchLicense waits three seconds, then asks
 * RawConfigService for the "senseme_license" config parsed as SensemeBean. fetchSecret sends a GET
 * to a caller-supplied URL through requestSecret and delivers the raw response body on the Android
 * main thread. In both paths a failed response or a thrown error reaches the callback as (null, 0)
 * rather than as an exception.
 */
package com.quavatro.cyvozo.business.shortvideo.senseme;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.floating.adredpacket.callback.ResultCallback;
import com.quavatro.cyvozo.business.shortvideo.senseme.bean.SensemeBean;
import com.quavatro.cyvozo.business.shortvideo.senseme.netparam.ReqSenseSecretParam;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * senseme 玩法 拉取locence的 loader
 */

public class SensemeLicenseLoader {


    /**
     * 延迟 3 秒后从配置服务拉取license
     */
    public static Subscription fetchLicense(final ResultCallback<SensemeBean> callback) {
        // Observable.timer emits a single 0L after the delay, on RxJava's computation scheduler by
        // default; the returned Subscription covers this timer, so unsubscribing before it fires
        // skips the config request entirely.
        return Observable.timer(3, TimeUnit.SECONDS)
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        requestLicense((Long) o);
                    }

                    public void requestLicense(Long it) {
                        // The config request gets its own subscription, which is not returned, so
                        // once the timer has fired it runs to completion regardless of the caller;
                        // with no observeOn here, the callback runs on whatever thread reqConfig
                        // emits on.
                        ServiceLocator.getInstance().getService(RawConfigService.class)
                                .reqConfig(String.valueOf(0), "senseme_license", SensemeBean
                                        .class)
                                .subscribe(new Action1<HttpResponse2<SensemeBean>>() {
                                    @Override
                                    public void call(HttpResponse2<SensemeBean> responseT) {
                                        deliverResult(callback, responseT);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        deliverError(callback, throwable);
                                    }
                                });

                    }

                    private void deliverResult(ResultCallback<SensemeBean> callback,
                                               HttpResponse2<SensemeBean> responseT) {

                        // A success flag alone is not enough here: a missing parsed SensemeBean is
                        // also reported as (null, 0).
                        if (responseT == null || !responseT.isSuccess() || responseT.getResultEntity() == null) {
                            callback.onResult(null, 0);
                        } else {
                            SensemeBean entity = responseT.getResultEntity();
                            int code = responseT.getErrorCode();
                            callback.onResult(entity, code);
                        }

                    }

                    private void deliverError(ResultCallback<SensemeBean> callback, Throwable
                            throwable) {
                        // The throwable is dropped, so to the callback an error looks the same as
                        // an unsuccessful response.
                        callback.onResult(null, 0);
                    }


                })
                .subscribe();
    }


    /**
     * 按 requestUrl 获取密钥, 回调在主线程执行
     */
    public static Subscription fetchSecret(String requestUrl, final ResultCallback<String> callback
    ) {
        // observeOn moves both the result and the error callback onto the main thread.
        return requestSecret(requestUrl).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<HttpResponse2<String>>() {
                    @Override
                    public void call(HttpResponse2<String> responseT) {
                        deliverResult(callback, responseT);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        deliverError(callback, throwable);
                    }
                });

    }

    /**
     * 把响应结果交给回调
     */
    private static void deliverResult(ResultCallback<String> callback, HttpResponse2<String>
            responseT) {
        // Unlike the license path, a successful response is not checked for a body;
        // getResponseString is passed on as it is.
        if (responseT == null || !responseT.isSuccess()) {
            callback.onResult(null, 0);
        } else {
            String entity = responseT.getResponseString();
            int code = responseT.getErrorCode();
            callback.onResult(entity, code);
        }

    }

    private static void deliverError(ResultCallback<String> callback, Throwable throwable) {
        callback.onResult(null, 0);
    }

    private static Observable<HttpResponse2<String>> requestSecret(String url) {
        ReqSenseSecretParam reqSenseSecretParam = new ReqSenseSecretParam();
        // The whole caller-supplied URL travels in requestUrl; ReqSenseSecretParam adds no fields
        // of its own.
        reqSenseSecretParam.requestUrl = url;
        return HttpRequester.requestGet(reqSenseSecretParam, new HttpResponse2<String>(String.class),
                null, (byte) 0);
    }
}
