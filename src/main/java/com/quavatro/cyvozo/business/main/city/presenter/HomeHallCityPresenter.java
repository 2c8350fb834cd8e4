/*
 * Connects the city card view to the card model. It starts full and partial fetches, puts a
 * synthetic card of style 1000 ahead of the returned cards, and tells the view either to replace
 * its list or to redraw a range. The model numbers cards from 1, so that leading card makes each
 * card's position equal its index in the view list, and a range from a partial refresh applies
 * directly. Resume and pause choose between a partial and a full refresh. A one-second timer posts
 * periodic requests to the main thread, and the model throttles them.
 */
package com.quavatro.cyvozo.business.main.city.presenter;

import android.os.Handler;
import android.os.Looper;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.main.city.model.HomeHallCityDataSource;
import com.quavatro.cyvozo.business.main.city.model.HomeHallCityModel;
import com.quavatro.cyvozo.business.main.city.view.CityCardListener;
import com.quavatro.cyvozo.business.recommend.view.widget.ResultCallback;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

public class HomeHallCityPresenter {
    private final Handler mainHandler;
    private CityCardListener view;
    private Subscription refreshSubscription;
    private HomeHallCityDataSource model;
    /**
     * Sent as slide_pos with full fetches; requestPartPage also sets it to the end of its range.
     */
    private int refreshPosition;
    /**
     * Time of the last pause, 0 until then, so the first resume does a full fetch.
     */
    private long lastRefreshTime;
    private boolean paused = true;

    public HomeHallCityPresenter(CityCardListener listener) {
        this.view = listener;
        this.model = new HomeHallCityModel();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void requestWholePage(final int refreshType, int position, int channel_id) {
        // Periodic refreshes (type 2) skip the loading and completion calls.
        if (refreshType != 2) {
            view.showLoading();
        }

        this.refreshPosition = position;
        model.fetchWholePage(refreshType, position, channel_id).doOnNext(new Action1<ArrayList<HomeRecCard>>() {
            @Override
            public void call(ArrayList<HomeRecCard> cards) {
                handleResult(cards);
            }

            private void handleResult(ArrayList<HomeRecCard> cards) {
                if (refreshType != 2) {
                    view.completeRefresh();
                }
                // A null list means the model skipped a throttled fetch.
                if (cards == null) {
                    return;
                }

                showCards(cards, null);
            }
        }).subscribe(new DefaultSubscriber("HomeHallCityPresenter-->requestWholePage"));
    }

    private void showCards(ArrayList<HomeRecCard> cards, int[] groups) {
        final ArrayList<HomeRecCard> cardList = new ArrayList<>();
        // Synthetic card at index 0 with cover style 1000, which shifts model positions onto list
        // indices.
        HomeRecCard ad = new HomeRecCard();
        ad.cover = new CoverModel();
        ad.cover.style = 1000;
        cardList.add(ad);
        if (!CollectionUtils.isEmpty(cards)) {
            cardList.addAll(cards);
        }
        // A range comes only from a partial refresh, so only that span is redrawn; otherwise the
        // whole list is replaced.
        if (groups != null && groups.length >= 2) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("HomeHallCityImpl-------->groups==refreshPosition==%s==%s",
                        groups[0], groups[1]);
            }
            view.refreshCardRange(cardList, groups[0], groups[1]);
        } else
            view.setDataList(cardList);
    }

    public void requestPartPage(final int refreshType, final int[] groups) {
        if (groups != null && groups.length >= 2) {
            refreshPosition = groups[1];
        }

        model.fetchPartPage(refreshType, groups, new ResultCallback() {
            @Override
            public void onResult(Object result, int[] range) {
                final ArrayList<HomeRecCard> cards = (ArrayList<HomeRecCard>) result;
                showPartResult(cards, range);
            }

            private void showPartResult(ArrayList<HomeRecCard> cards, int[] ranges) {

                if (CollectionUtils.isEmpty(cards)) {
                    return;
                }
                showCards(cards, ranges);
            }
        });
    }

    public void onResume(int groupStart, int groupEnd) {
        paused = false;
        long elapsed = System.currentTimeMillis() - lastRefreshTime;
        // A resume within three minutes of the last pause refreshes only the visible groups; a
        // longer absence reloads the whole page.
        if (elapsed < 3 * 60 * 1000L) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onResume:\u6ca1\u6709\u8d85\u8fc7\u4e09\u5206\u949f\u5c40\u90e8\u5237\u65b0");
            }
            requestPartPage(1, new int[]{groupStart, groupEnd});
        } else {
            requestWholePage(1, refreshPosition, 0);
        }
    }

    public void onPause() {
        // Only the first pause after a resume records the time, so repeated pauses do not push it
        // forward.
        if (!paused) {
            lastRefreshTime = System.currentTimeMillis();
        }
        paused = true;
    }

    public void startPeriodicRefresh() {
        if (refreshSubscription == null) {
            // Ticks every second on the computation scheduler, starting after one second. Calling
            // again while it runs does nothing.
            refreshSubscription = RxExecutors.Computation.schedulePeriodically(new RefreshPoster(), 1000L, 1000L, TimeUnit.MILLISECONDS);
        }
    }

    public void stopPeriodicRefresh() {
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }


    private class RefreshPoster implements Runnable {
        @Override
        public void run() {
            // Posted to the main looper so each request starts on the main thread.
            mainHandler.post(new RefreshTask());
        }
    }

    public class RefreshTask implements Runnable {
        @Override
        public void run() {
            // Both calls run every second, and the model drops them until its full and partial
            // intervals have passed.
            requestWholePage(2, refreshPosition, 0);
            requestPartPage(2, null);
        }
    }
}
