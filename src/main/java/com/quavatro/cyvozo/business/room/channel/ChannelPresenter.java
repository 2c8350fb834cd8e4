/*
 * Drives a channel page with two RxJava timers on top of the data source: a full reload checked
 * every 60 seconds and a 30-second refresh of the rows the view reports as visible. Both timers,
 * refresh and the load callbacks share the loading flag. The timers and refresh therefore skip
 * their turn while a request is in flight, and every result, error or no-work path must clear the
 * flag. start and stop begin and cancel both timers through one CompositeSubscription.
 */
package com.quavatro.cyvozo.business.room.channel;

import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 频道123
 */
public class ChannelPresenter implements ChannelContract.Presenter {

    /**
     * Wall-clock time when the last full load started, compared with loadInterval so that ticks
     * coming too soon after refresh() are skipped.
     */
    private long lastLoadTime;
    private long loadInterval = 60 * 1000;
    private long lastPartTime;
    /**
     * True while a full or partial load is in flight.
     */
    private boolean loading;

    private String tabKey;
    private long partInterval = 30 * 1000;
    private ChannelContract.View view;
    private ChannelContract.DataSource dataSource;
    /**
     * Kept separately so stopPartTimer can cancel the partial timer alone while the full timer
     * keeps running.
     */
    private Subscription partSubscription;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public ChannelPresenter(ChannelContract.View view, ChannelContract.DataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    @Override
    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    @Override
    public void loadData() {

        // loadData does not set loading itself. Callers that want gating set it first, as refresh
        // and the timer do.
        dataSource.fetchHomePage(tabKey)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    // An error only clears loading and hides the spinner, and the view keeps its
                    // old data.
                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        view.hideLoading();
                    }

                    @Override
                    public void onNext(Object homeItems) {
                        onListLoaded((ArrayList<HallItemModel>) homeItems);
                    }

                    public void onListLoaded(ArrayList<HallItemModel> pushedItems) {
                        loading = false;
                        view.hideLoading();
                        // A null list means the request failed or returned an error code. A
                        // non-null list, even an empty one, is treated as ready data.
                        if (pushedItems != null) {
                            view.onDataReady();
                            view.onDataLoaded(pushedItems);
                        } else {
                            view.onEmpty();
                        }
                    }
                });

    }

    @Override
    public void loadRelateLives(int startIndex, int endIndex) {
        Observable<Boolean> relatedObs = dataSource.fetchRelateLives(startIndex, endIndex);
        // A null Observable means there was nothing to refresh, so loading is cleared at once
        // instead of waiting for a callback.
        if (relatedObs != null) {
            relatedObs.subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    loading = false;
                }

                @Override
                public void onNext(Object student) {
                    onRelateResult((Boolean) student);
                }

                public void onRelateResult(Boolean success) {
                    loading = false;
                    // A false result leaves the view untouched. Only a complete range update
                    // triggers onRelateLivesUpdated.
                    if (success) {
                        view.onRelateLivesUpdated();
                    }
                }
            });
        } else {
            loading = false;
        }
    }

    public void startTimer() {
        // The first tick comes one full interval after start, then one every 60 seconds. A tick
        // passes only when no load is running and 60 seconds have passed since lastLoadTime. For
        // example, refresh() at 10s makes the 60s tick see 50s elapsed and skip, so the next load
        // comes at 120s.
        Subscription sub = Observable.interval(loadInterval, TimeUnit.MILLISECONDS)
                .filter(new Func1() {
                    @Override
                    public Object call(Object tick) {
                        return shouldLoad((Long) tick);
                    }

                    public Boolean shouldLoad(Long tick) {
                        return !loading && System.currentTimeMillis() - lastLoadTime >= loadInterval;
                    }
                })
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object tick) {
                        markLoading((Long) tick);
                    }

                    public void markLoading(Long tick) {
                        // loading is set on the interval's thread, before the switch to the main
                        // thread, so the next filter check already sees it.
                        loading = true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lastLoadTracker())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object tick) {
                        onLoadDue((Long) tick);
                    }

                    public void onLoadDue(Long tick) {
                        loadData();
                    }
                })
                .subscribe(new DefaultSubscriber("ContentCategoryPresenter startTimer()"));
        subscriptions.add(sub);
    }

    @Override
    public void startPartTimer() {

        // Unlike the full timer, this one ticks at once on start and then every 30 seconds, so
        // visible rows refresh immediately.
        partSubscription = Observable.interval(0L, partInterval, TimeUnit.MILLISECONDS)
                .filter(new Func1() {
                    @Override
                    public Object call(Object tick) {
                        return shouldPartLoad((Long) tick);
                    }

                    public Boolean shouldPartLoad(Long tick) {
                        return !loading && System.currentTimeMillis() - lastPartTime >= partInterval;
                    }
                })
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object tick) {
                        markPartLoading((Long) tick);
                    }

                    public void markPartLoading(Long tick) {
                        // The same shared flag as full loads, so a partial tick also holds back
                        // the full timer until loadRelateLives clears it.
                        loading = true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new Observable.Transformer() {
                    @Override
                    public Object call(Object timeObs) {
                        return trackPartTime((Observable<Long>) timeObs);
                    }

                    public Observable<Long> trackPartTime(Observable<Long> timeObs) {
                        return timeObs.doOnNext(new Action1() {
                            @Override
                            public void call(Object lastLoadTime) {
                                onPartTick((Long) lastLoadTime);
                            }

                            public void onPartTick(Long tick) {
                                lastPartTime = System.currentTimeMillis();
                            }
                        });
                    }
                })
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object tick) {
                        onPartRangeTick((Long) tick);
                    }

                    public void onPartRangeTick(Long tick) {
                        // A null range skips the tick and clears loading.
                        int[] range = view.getVisibleRange();
                        if (range != null) {
                            loadRelateLives(range[0], range[1]);
                        } else {
                            loading = false;
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("ContentCategoryPresenter startPartTimer()"));
        subscriptions.add(partSubscription);

    }

    @Override
    public void stopPartTimer() {
        // Removing the subscription from the composite unsubscribes the partial timer, and
        // lastPartTime is zeroed so the next start refreshes at once. loading is cleared even if a
        // full load is still running.
        subscriptions.remove(partSubscription);
        loading = false;
        lastPartTime = 0;
    }

    /**
     * Force a refresh now, not on any schedule.
     */
    @Override
    public void refresh() {
        // In case it is loading, don't force
        if (!loading) {
            // Setting lastLoadTime here makes the periodic timer wait a full interval after this
            // load.
            loading = true;
            lastLoadTime = System.currentTimeMillis();
            loadData();
        }
    }

    /**
     * Stamps lastLoadTime on the main thread just before each timer-driven load.
     */
    private Observable.Transformer<Long, Long> lastLoadTracker() {
        return new Observable.Transformer() {
            @Override
            public Object call(Object timeObs) {
                return trackLoad((Observable<Long>) timeObs);
            }

            public Observable<Long> trackLoad(Observable<Long> timeObs) {
                return timeObs.doOnNext(new Action1() {
                    @Override
                    public void call(Object lastLoadTime) {
                        recordLoadTime((Long) lastLoadTime);
                    }

                    public void recordLoadTime(Long tick) {
                        lastLoadTime = System.currentTimeMillis();
                    }
                });
            }
        };
    }

    /**
     * Begins the full and partial timers together.
     */
    public void start() {
        startTimer();
        startPartTimer();
    }

    private void reset() {
        lastLoadTime = 0L;
        lastPartTime = 0L;
        loading = false;
    }

    /**
     * clear() unsubscribes both timers but leaves the composite usable, so start can be called
     * again. The timestamps and flag are then zeroed so the first ticks after a restart are not
     * skipped.
     */
    public void stop() {
        CompositeSubscription subscription = subscriptions;
        if (subscription != null) {
            subscription.clear();
            reset();
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }
}
