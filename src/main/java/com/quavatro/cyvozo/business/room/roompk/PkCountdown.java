/*
 * Two RxJava countdowns that count a number of seconds down to 0 on the Android main thread.
 * countdownSeconds returns an Observable of remaining seconds. countdownWithTick subscribes itself
 * and passes each remaining count to a CountdownListener through CountdownTickFunc. It returns the
 * Subscription, which can be unsubscribed to stop it.
 */
package com.quavatro.cyvozo.business.room.roompk;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class PkCountdown {

    /**
     * Requests one item at start and one more after each item, so items are pulled one at a time;
     * errors are only printed.
     */
    public static class CountdownSubscriber extends Subscriber<Object> {
        @Override
        public void onStart() {
            request(1);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onNext(Object o) {
            request(1);
        }
    }

    public static interface CountdownListener {
        void onTick(Integer position);
    }

    public static class CountdownTickFunc implements Func1<Integer, Long> {
        private CountdownListener listener;

        public CountdownTickFunc(CountdownListener listener) {
            this.listener = listener;
        }

        /**
         * Returns how many milliseconds the listener's onTick took; with no listener this is about
         * 0.
         */
        @Override
        public Long call(Integer integer) {
            long start = System.currentTimeMillis();
            if (listener != null) {
                listener.onTick(integer);
            }
            return System.currentTimeMillis() - start;
        }
    }

    @Deprecated
    public static Observable<Long> countdownSeconds(long seconds) {
        final long startSeconds;
        // Negative input is clamped to 0, giving a single emission of 0.
        if (seconds < 0l) {
            seconds = 0l;
        }
        startSeconds = seconds;
        // interval emits 0, 1, 2 and so on, starting at once and one per second; take keeps
        // seconds + 1 of them, and the map turns each into seconds left, e.g. 3 gives 3, 2, 1, 0
        // at 0, 1, 2 and 3 seconds.
        return Observable.interval(0l, 1l, TimeUnit.SECONDS).take((int) seconds + 1).observeOn(AndroidSchedulers.mainThread()).map(new Func1() {
            @Override public Object call(Object o) {
                return remainingSeconds((Long) o);
            }

            public Long remainingSeconds(final Long second) {
                return startSeconds - second.intValue();
            }
        });
    }

    public static Subscription countdownWithTick(int seconds, CountdownListener listener) {
        final int startSeconds = seconds;
        // range emits 0 up to seconds, mapped to seconds down to 0; each value reaches the
        // listener on the main thread, and delay holds the measured duration one second before the
        // subscriber gets it.
        return Observable.range(0, startSeconds + 1).map(new Func1() {
            @Override public Object call(Object o) {
                return remainingTicks((Integer) o);
            }

            public Integer remainingTicks(final Integer ticks) {
                return startSeconds - ticks.intValue();
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(new CountdownTickFunc(listener)).delay(1000l, TimeUnit.MILLISECONDS)
                .subscribe(new CountdownSubscriber());
    }
}
