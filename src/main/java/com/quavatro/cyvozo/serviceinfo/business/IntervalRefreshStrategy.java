/*
 * Keeps service info fresh by fetching it from the primary endpoint or the backup url and passing
 * each result to this Observable's observers. A periodic timer is set up in the constructor, but
 * no fetch happens until start has run. block and unblock gate only the timer's fetches, while
 * start and refresh submit one immediately. Each fetch's Subscription is kept so that refresh and
 * block can cancel one still in flight. Every published model also hands its logId to AtomService
 * as a token.
 */
package com.quavatro.cyvozo.serviceinfo.business;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.helper.CrashReportAction1;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.serviceinfo.business.ServerInfoStrategy.BlockListener;

import java.util.Observable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscription;

import static com.quavatro.cyvozo.serviceinfo.business.Contracts.check;
import static com.quavatro.cyvozo.serviceinfo.business.Contracts.requireNonNull;

final class IntervalRefreshStrategy extends Observable implements ServerInfoRefreshable, ServerInfoStrategy,BlockListener {
    /**
     * Set once by start; compareAndSet makes any later start call a no-op.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Gates only the periodic fetches: start and unblock set it, and block clears it.
     */
    private final AtomicBoolean unblocked = new AtomicBoolean(false);

    private final EnvironmentConfig environment;
    private final String             cacheKey;

    /**
     * The most recent fetch, kept so it can be unsubscribed before a new fetch or on block.
     */
    private Subscription subscription;

    public IntervalRefreshStrategy(EnvironmentConfig kvSet, String cacheKey) {
        this.environment = requireNonNull(kvSet);
        this.cacheKey = requireNonNull(cacheKey);
        scheduleRefresh();
    }

    // Polls every 10 minutes; refreshIfReady skips the request until started and unblocked
    private void scheduleRefresh() {
        // Both the initial delay and the period are given as 10 minutes; the cast makes the method
        // reference an rx Action0.
        RxExecutors.Computation.schedulePeriodically((rx.functions.Action0) IntervalRefreshStrategy.this::refreshIfReady, 10, 10, TimeUnit.MINUTES);
    }

    private void refreshIfReady() {
        boolean start = started.get();
        boolean unblock = unblocked.get();
        // A tick that arrives before start, or while blocked, is dropped rather than queued.
        if (start && unblock) {
            doRefresh();
            if (Contracts.enabled) {
                Log.d("IntervalRefreshStrategy", "BonRefresh() called");
            }
        }
    }

    @Override
    public void start() {
        // Only the first call wins the compareAndSet, so only that call unblocks and triggers the
        // immediate fetch.
        if (started.compareAndSet(false,true)) {
            unblocked.set(true);
            // The first fetch runs right away on the computation executor instead of waiting for
            // the first timer tick.
            RxExecutors.Computation.execute(IntervalRefreshStrategy.this::doRefresh);
            if (Contracts.enabled) {
                Log.d("IntervalRefreshStrategy", "Bexecute() called");
            }
        }
    }

    @Override
    public void refresh() {
        // Ignored before start; after start, the blocked flag is not consulted.
        if (started.get()) {
            // Cancels an unfinished fetch so that an older fetch cannot publish after the newer
            // one begins.
            discardPendingRefresh();
            RxExecutors.Computation.execute(IntervalRefreshStrategy.this::doRefresh);
            if (Contracts.enabled) {
                Log.d("IntervalRefreshStrategy", "Brefresh() called");
            }
        }
    }

    // Queries the primary endpoint and the backup url in sequence and publishes the successful result
    private synchronized void doRefresh() {
        // These checks throw only when Contracts is enabled. The primary request sends cacheKey as
        // its md5 parameter, while the backup request sends an empty md5.
        check(environment != null);
        check(!TextUtils.isEmpty(environment.getBackupUpdateUrl()));
        check(!TextUtils.isEmpty(cacheKey));
        // The backup is only requested when the primary yields no successful response, and only the
        // first successful result is published.
        this.subscription = rx.Observable
                .concat(WebService.requestServiceInfo(requireNonNull(cacheKey)),
                        WebService.requestServiceInfoFromBackup(requireNonNull(requireNonNull(environment).getBackupUpdateUrl())))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .filter(IntervalRefreshStrategy::isSuccessful)
                .take(1)
                .map(IntervalRefreshStrategy::extractModel)
                .subscribe(this::onRefreshResult, new CrashReportAction1("Refresh "
                        + "ServerInfoService"));
    }

    /**
     * Accepts a response only if it is non-null, flagged successful and carries a model. A
     * response that fails this test lets concat move on to the backup, but an error signal from
     * the primary goes straight to CrashReportAction1 and the backup is not tried.
     */
    private static Boolean isSuccessful(HttpResponse<ServiceInfoModel> response) {
        return response != null && response.isSuccess() && response.getResultEntity() != null;
    }

    private static ServiceInfoModel extractModel(HttpResponse<ServiceInfoModel> response) {
        // Never null here, because isSuccessful already dropped responses without an entity.
        return response.getResultEntity();
    }

    /**
     * No observeOn is applied, so this method and the observers run on whichever thread emitted
     * the response.
     */
    private void onRefreshResult(ServiceInfoModel response) {
        if (Contracts.enabled) {
            Log.d("IntervalRefreshStrategy", "call() called with: response = ["
                    + new Gson
                        ().toJson
                        (response)
                    + "]");
        }
        IKLog.info("IntervalRefreshStrategy::innerRefresh::result");
        publish(response);
    }

    @Override
    public void unblock() {
        // Returns true only on a real false-to-true change; the result feeds only the debug log.
        boolean modified = unblocked.compareAndSet(false, true);
        if (Contracts.enabled) {
            Log.d("IntervalRefreshStrategy", "unblock() called=" +
                    modified);
        }
    }

    @Override
    public void block() {
        // A fetch already underway is cancelled first, so its result is not published after
        // blocking.
        discardPendingRefresh();
        boolean modified = unblocked.compareAndSet(true, false);
        if (Contracts.enabled) {
            Log.d("IntervalRefreshStrategy", "block() called=" +
                    modified);
        }
    }

    private void discardPendingRefresh() {
        // The subscription is null before the first fetch, and a fetch that has already finished
        // is left alone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            if (Contracts.enabled) {
                Log.d("IntervalRefreshStrategy",
                        "BdiscardOnceRefresh() called:" + subscription
                                .isUnsubscribed());
            }
        }
    }

    private void publish(ServiceInfoModel serviceInfo) {
        // logId is handed to AtomService as its token before observers see the model.
        ServiceLocator.getInstance().getService(AtomService
                .class)
                .setToken(serviceInfo.logId);
        // java.util.Observable notifies observers only after setChanged, and notifyObservers
        // clears that flag again.
        setChanged();
        notifyObservers(serviceInfo);
    }
}
