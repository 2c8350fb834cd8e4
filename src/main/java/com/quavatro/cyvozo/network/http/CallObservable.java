/*
 * Wraps a request in a lazy Observable of NetworkResult built on CallEmitter, with optional
 * delayed retries driven by a RetryPolicy. The setters return this so callers such as
 * RequestFactory can chain them before subscribing.
 */
package com.quavatro.cyvozo.network.http;

import com.quavatro.cyvozo.network.http.retry.RetryPolicy;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class CallObservable {
    private OkHttpClient client;
    private Call call;
    private RetryPolicy retryPolicy;
    private boolean retryEnabled = false;

    public CallObservable(OkHttpClient client, Call call) {
        this.client = client;
        this.call = call;
    }

    public static CallObservable create(OkHttpClient client, Call call) {
        return new CallObservable(client, call);
    }

    public CallObservable setRetry(boolean retry) {
        retryEnabled = retry;
        return this;
    }

    public CallObservable setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }


    /**
     * One CallEmitter serves every resubscription and creates a new Call each time, so a retry
     * repeats the request. The raw Action1 cast is needed because CallEmitter is typed on Object.
     * BUFFER queues emissions for slow subscribers.
     */
    public Observable<NetworkResult> toObservable() {
        return Observable.<NetworkResult>create((rx.functions.Action1) new CallEmitter(client, call), rx.Emitter.BackpressureMode.BUFFER)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> attempts) {
                        // CallEmitter only signals timeouts as errors, so the errors arriving here
                        // are timeouts.
                        if (retryEnabled && retryPolicy != null) {
                            // Zips each error with the range 1 to maxRetries + 1; an error past
                            // maxRetries is passed on and retries stop.
                            return attempts.zipWith(Observable.range(1, retryPolicy.maxRetries() + 1), new Func2<Throwable, Integer, Observable<Long>>() {


                                @Override
                                public Observable<Long> call(Throwable throwable, Integer attempt) {
                                    // With maxRetries 2 the range is 1..3. The first two timeouts
                                    // wait delayFor(1) and then delayFor(2) milliseconds before
                                    // resubscribing. The third timeout is rethrown and ends the
                                    // stream with that error.
                                    if (attempt > retryPolicy.maxRetries()) {
                                        return Observable.<Long>error(throwable);
                                    }
                                    return Observable.timer(retryPolicy.delayFor(attempt),
                                            TimeUnit.MILLISECONDS);
                                }
                            }).flatMap(new Func1<Observable<Long>, Observable<Long>>() {
                                // Flattens each inner Observable so that retryWhen sees either the
                                // timer tick, which resubscribes, or the rethrown error, which
                                // terminates the stream.
                                @Override
                                public Observable<Long> call(Observable<Long> delay) {
                                    return delay;
                                }
                            });
                        }

                        return attempts;
                    }
                });

    }

}
