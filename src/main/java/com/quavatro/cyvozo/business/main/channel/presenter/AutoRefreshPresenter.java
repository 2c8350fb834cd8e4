/*
 * Loads recommendation cards for one tab through HomeRecRepository and hands them to a
 * ChannelTabView, either as a whole list or as a range update. Whole-page requests go through
 * requestPage and partial ones through requestCards; both end in applyCards, which copies the
 * cards, tags their live info with the tab title and appends record entries. startTimer issues a
 * whole-page request every second until stopTimer, and resumeRefresh picks a partial or whole
 * refresh from the time pauseRefresh recorded.
 */
package com.quavatro.cyvozo.business.main.channel.presenter;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.main.channel.homerec.HomeRecRepository;
import com.quavatro.cyvozo.business.main.channel.homerec.HomeRecRepositoryImpl;
import com.quavatro.cyvozo.business.main.channel.view.tab.ChannelTabView;
import com.quavatro.cyvozo.business.recommend.view.widget.ResultCallback;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

public class AutoRefreshPresenter {
    private ChannelTabView view;
    private HomeRecRepository dataSource;
    /**
     * Set false by resumeRefresh and true by pauseRefresh; pauseRefresh records a time only while
     * it is false, that is, after a resume.
     */
    private boolean visible = true;
    //上一次暂停的时间
    private long lastRefreshTime;
    //当前tab和page
    private String tabKey;
    /**
     * The page last requested; requestCards overwrites it with range[1], and the timer and
     * resumeRefresh reuse it.
     */
    private int page;

    // 定时刷新的订阅
    private Subscription refreshSubscription;

    public AutoRefreshPresenter(ChannelTabView view,String tabKey) {
        this.view = view;
        this.tabKey = tabKey;
        dataSource = new HomeRecRepositoryImpl();
    }


    /**
     * Tag 2 is what the timer sends; with it the onPageHide and onPageShow calls are skipped, so
     * periodic refreshes do not toggle the page state.
     */
    public void requestPage(int tag, int page,int requestType) {
        if (tag != 2){
            view.onPageHide();
        }
        this.page = page;
        dataSource.fetchHomeRec(tag, page, requestType,tabKey).doOnNext(model -> {
            onPageLoaded(tag, model);
        }).subscribe(new DefaultSubscriber("HomeHallChannelPresenter-->requestWholePage"));
    }


    private void onPageLoaded(int tag, HomeRecResultModel model) {
        if (tag != 2) {
            view.onPageShow();
        }
        applyCards(model, null);
    }


    /**
     * range[1] becomes the page only when the range has at least two entries; a null result from
     * the repository is dropped.
     */
    public void requestCards(int requestType, int[] range) {
        if (range != null && range.length >= 2) {
            this.page = range[1];
        }
        dataSource.refreshPartial(requestType, range, new ResultCallback<HomeRecResultModel>() {
            @Override
            public void onResult(HomeRecResultModel result, int[] range) {
                if (result == null) {
                    return;
                }
                applyCards(result, range);
            }
        });
    }

    //更新adapter数据并刷新
    private void applyCards(HomeRecResultModel model, int[] range) {
        if (model == null) {
            return;
        }
        ArrayList<HomeRecCard> cards = new ArrayList<>();
        // Tagging happens only when model.cards is non-empty; records are appended after the
        // cards, each wrapped in a new HomeRecCard that holds only recordLiveInfo.
        if (!CollectionUtils.isEmpty(model.cards)) {
            cards.addAll(model.cards);
            String tabTitle = view.getTabTitle();
            for (HomeRecCard card : cards) {
                if (card.data != null && card.data.live_info != null) {
                    card.data.live_info.dataSourceKey = "channel-" + tabTitle;
                }
            }
        }
        if (!CollectionUtils.isEmpty(model.records)) {
            convertRecords(model.records, cards);
        }
        // A range with two or more entries updates only that span; a null or shorter range
        // replaces the whole list.
        if (range != null && range.length >= 2) {
            view.updateDataRange(cards, range[0], range[1]);
        } else {
            view.setDataList(cards);
        }
    }

    private void convertRecords(ArrayList<LiveModel> records, ArrayList<HomeRecCard> cards) {
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        for (LiveModel record : records) {
            HomeRecCard recordCard = new HomeRecCard();
            recordCard.recordLiveInfo = record;
            cards.add(recordCard);
        }
    }

    /**
     * 暂停不到90秒时只刷新卡片，否则重新请求整页
     */
    public void resumeRefresh(int rollToTop, int direction) {
        visible = false;
        // lastRefreshTime starts at 0, so a resume before any pause falls through to a whole-page
        // request; a resume 60 seconds after pauseRefresh gives 60000 < 90000 and refreshes cards
        // only.
        if (System.currentTimeMillis() - lastRefreshTime < 90 * 1000) {
            requestCards(1, new int[]{});
        } else {
            requestPage(1, page,0);
        }
    }

    public void pauseRefresh() {
        if (!visible) {
            lastRefreshTime = System.currentTimeMillis();
        }
        visible = true;
    }

    /**
     * 执行刷新列表
     */
    public void startTimer() {
        if (refreshSubscription == null) {
            // Ticks start after 1000 ms and repeat every 1000 ms on the computation scheduler; the
            // null check keeps a second call from starting another timer.
            refreshSubscription = RxExecutors.Computation.schedulePeriodically(new RefreshTask(AutoRefreshPresenter.this), 1000, 1000, TimeUnit.MILLISECONDS);
        }
    }

    public void stopTimer() {
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }

    /**
     * 定时刷新任务
     */
    private static class RefreshTask implements Runnable {
        /**
         * The weak reference lets the presenter be garbage collected while the timer is still
         * subscribed; after that each tick does nothing.
         */
        private final WeakReference<AutoRefreshPresenter> presenterRef;

        public RefreshTask(AutoRefreshPresenter presenter) {
            this.presenterRef = new WeakReference<AutoRefreshPresenter>(presenter);
        }

        @Override
        public void run() {
            // Each tick arrives on a computation thread, so the request is posted to the main
            // looper before the presenter is touched.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AutoRefreshPresenter p = presenterRef.get();
                    if (p != null) {
                        p.requestPage(2, p.page,0);
                    }
                }
            });
        }
    }
}
