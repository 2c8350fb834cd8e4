package com.quavatro.cyvozo.network.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.wellara.core.framework.ServiceLocator;

import java.util.Collections;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Sends a ParamEntity to the URL its RequestSpec names and parses the answer into the response.
 * The request is made when the returned Observable is subscribed; it emits the response once,
 * successful or not, on the main thread, as its callers hand it to views. The callback, if any, hears
 * onSuccess or onFail(code, msg) on the main thread too.
 */
public final class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile Listener listener;

    private volatile Context context;

    /** Hears every answer that came back with a dm_error other than 0. */
    public interface Listener {
        void onBusinessError(HttpResponse response);
    }

    private HttpClient() {
    }

    public static HttpClient getInstance(Context context) {
        if (context != null) {
            INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return INSTANCE;
    }

    public static void setListener(Listener businessErrorListener) {
        listener = businessErrorListener;
    }

    public Context getContext() {
        return context;
    }

    /** The fields go as query params (unless the RequestSpec says post or jsonBody). */
    public <R extends HttpResponse> Observable<R> requestGet(ParamEntity param, R response, HttpCallback<R> callback, byte flag) {
        return send(param, response, callback, false);
    }

    /** The fields go as a JSON body (text/plain). */
    public <R extends HttpResponse> Observable<R> requestPost(ParamEntity param, R response, HttpCallback<R> callback, byte flag) {
        return send(param, response, callback, true);
    }

    private <R extends HttpResponse> Observable<R> send(ParamEntity param, R response, HttpCallback<R> callback, boolean post) {
        return Observable.defer(() -> {
            ApiAnnotations.RequestSpec spec = param.getClass().getAnnotation(ApiAnnotations.RequestSpec.class);
            String urlKey = spec == null ? "" : spec.urlKey();
            Map<String, Object> params = param.params();
            ParamValidator.validate(urlKey, param.fields(), params);
            boolean asPost = post || (spec != null && (spec.post() || spec.jsonBody()));
            String url = builderOf(param, spec).build(baseUrl(param, spec), asPost ? Collections.emptyMap() : params);
            if (url == null) {
                NetworkResult noUrl = new NetworkResult("", null);
                noUrl.markInvalid("no url for " + (TextUtils.isEmpty(urlKey) ? param.getClass().getName() : urlKey));
                return Observable.just(noUrl).map(result -> deliver(url, result, response, callback));
            }
            Observable<NetworkResult> call = asPost
                    ? RequestFactory.post(url, RequestBodyFactory.plainJsonBody(params), null, false, null, null)
                    : RequestFactory.get(url, null, false, null, null);
            return call.map(result -> deliver(url, result, response, callback))
                    .onErrorReturn(e -> {
                        response.fail(HttpResponse.ERROR_NETWORK, e.getMessage());
                        notify(response, callback);
                        return response;
                    });
        }).observeOn(AndroidSchedulers.mainThread());
    }

    private static <R extends HttpResponse> R deliver(String url, NetworkResult result, R response, HttpCallback<R> callback) {
        response.process(url, result);
        Listener businessErrors = listener;
        if (businessErrors != null && result.valid && !response.isSuccess()
                && response.getErrorCode() != HttpResponse.ERROR_PARSE) {
            businessErrors.onBusinessError(response);
        }
        notify(response, callback);
        return response;
    }

    private static <R extends HttpResponse> void notify(R response, HttpCallback<R> callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(() -> {
            if (response.isSuccess()) {
                callback.onSuccess(response);
            } else {
                callback.onFail(response.getErrorCode(), response.getErrorMessage());
            }
        });
    }

    /** The entity's own builder, else a new one of the annotation's class. */
    private static DefaultURLBuilder builderOf(ParamEntity param, ApiAnnotations.RequestSpec spec) {
        if (param.getBuilder() != null) {
            return param.getBuilder();
        }
        Class<? extends DefaultURLBuilder> type = spec == null ? DefaultURLBuilder.class : spec.urlBuilder();
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }

    /** The host table's URL for the url key, or the entity's requestUrl when it has no key. */
    private static String baseUrl(ParamEntity param, ApiAnnotations.RequestSpec spec) {
        if (spec == null || spec.fullUrl() || TextUtils.isEmpty(spec.urlKey())) {
            return param.requestUrl;
        }
        ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
        return serviceApi == null ? null : serviceApi.lookup(spec.urlKey());
    }
}
