/*
 * Runs one HTTP request as an RxJava 1 emitter source. Each subscription builds a fresh Call from
 * the stored request, enqueues it on the client, and emits a single NetworkResult followed by
 * completion. Responses and most failures pass through InterceptorChain.process before they are
 * emitted. Only a SocketTimeoutException reaches onError, and that is the signal CallObservable's
 * retry logic reacts to.
 */
package com.quavatro.cyvozo.network.http;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import rx.Emitter;
import rx.functions.Action1;
import rx.functions.Cancellable;

public class CallEmitter implements Action1<Object> {
    private OkHttpClient client;
    private Call call;

    @Override
    public void call(Object emitter) {
        // The raw Action1<Object> signature lets Observable.create accept this object; the
        // argument is cast to an Emitter of NetworkResult.
        subscribe((Emitter<NetworkResult>) emitter);
    }

    public CallEmitter(OkHttpClient client, Call call) {
        this.call = call;
        this.client = client;
    }

    public void subscribe(final Emitter<NetworkResult> emitter) {
        final Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e instanceof SocketTimeoutException) {
                    emitter.onError(e);
                } else {
                    // Other I/O failures become a normal value: an invalid result with an empty
                    // body, null headers and the exception message. Subscribers see it in onNext,
                    // and no retry is triggered.
                    NetworkResult networkResult = new NetworkResult("", null);
                    networkResult.markInvalid(e.getMessage());
                    networkResult = InterceptorChain.process(networkResult);
                    emitter.onNext(networkResult);
                    emitter.onCompleted();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultJson;
                try {
                    // Any response that yields a body string is emitted as valid, whatever its
                    // status code. A failure while reading closes the body and is routed through
                    // onFailure.
                    resultJson = response.body().string();
                } catch (IOException e) {
                    response.body().close();
                    onFailure(call, e);
                    return;
                }
                Headers headers = response.headers();
                NetworkResult networkResult = new NetworkResult(resultJson, headers);
                networkResult = InterceptorChain.process(networkResult);
                emitter.onNext(networkResult);
                emitter.onCompleted();
                response.body().close();
            }
        };

        emitter.setCancellation(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                call.cancel();
            }
        });

        // An OkHttp Call can run only once, so every subscribe, including a retry's resubscribe,
        // makes a new Call from the same request. The cancellation above reads this field when it
        // fires, so it reaches the newest Call.
        call = client.newCall(call.request());
        call.enqueue(callback);
    }
}
