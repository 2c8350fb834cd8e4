/*
 * Fetches recommendation cards from a per-channel manager, pushes them into a HomeRecView, and
 * runs a one-minute auto-refresh loop. The view can be swapped or removed through attachView and
 * detachView, and every result callback checks it for null because responses can arrive after
 * detach. stopped blocks scheduling until a view is attached. paused is set by onPause and cleared
 * by onResume, and it halts the loop at its next tick. onPause records the time that onResume
 * compares against a 90-second window to choose a partial card-range refresh.
 */
package com.quavatro.cyvozo.business.recommend.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.recommend.HomeRecView;
import com.quavatro.cyvozo.business.recommend.model.HomeHallRecManager;
import com.quavatro.cyvozo.business.recommend.model.RecommendRepository;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.List;

import rx.Subscriber;

public class HomeRecPresenter {

    private static final int MSG_TYPE_LOCA_REFRESH = 2;
    private static final long TIME_AUTO_REFRESH = 60 * 1000;
    /**
     * Each tick refreshes the view and re-posts itself, so the loop repeats every 60 seconds until
     * a pause skips the re-post or detachView removes all pending messages.
     */
    private final Handler autoRefreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_LOCA_REFRESH:
                    if (view != null && !paused) {
                        view.refreshCards();
                        scheduleAutoRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    public long lastRefreshTime;
    private HomeRecView view;
    private HomeHallRecManager model;
    private boolean paused;
    private boolean stopped;

    /**
     * stopped starts true, so scheduleAutoRefresh does nothing until attachView is called.
     */
    public HomeRecPresenter(HomeRecView view, String channelType) {
        this.view = view;
        model = RecommendRepository.getInstance().getHomeRecManager(channelType);
        stopped = true;
    }

    /**
     * Mode 4 appends results as load more. Mode 3 clears the view and flags the first card whose
     * cover style is 24 with isFullRefresh. Any other mode just shows the result.
     */
    public void requestFeed(int refurbishMode, final int reqType, int count) {
        final boolean loadMore = refurbishMode == 4;
        final boolean fullRefresh = refurbishMode == 3;

        if (view != null) {
            view.showLoading();
        }

        model.loadCards(refurbishMode, reqType, count).subscribe(new Subscriber<HomeRecResultModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HomeRecResultModel recResultModel) {
                onResult(recResultModel);
            }

            private void onResult(HomeRecResultModel result) {

                if (view == null) {
                    return;
                }

                if (fullRefresh) {
                    view.clearCards();

                    int coverIndex = findCoverIndex(result);
                    if (coverIndex != -1) {
                        result.cards.get(coverIndex).isFullRefresh = true;
                    }
                }

                view.showRecResult(result, loadMore);
            }
        });
    }

    /**
     * range needs at least two entries: range[0] and range[1] are the start and end passed to
     * showCards. Empty card lists are dropped.
     */
    public void requestCardRange(int refreshMode, final int[] range) {
        if (range == null || range.length < 2) {
            return;
        }

        model.loadPartRefresh(refreshMode, range).subscribe(new Subscriber<List<HomeRecCard>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<HomeRecCard> cards) {
                onCards(cards);
            }

            private void onCards(List<HomeRecCard> allCards) {
                if (CollectionUtils.isEmpty(allCards)) {
                    return;
                }

                if (view != null) {
                    view.showCards(allCards, range[0], range[1]);
                }
            }
        });
    }

    public void requestDislikeReplace() {
        model.loadDislikeReplacements().subscribe(new DefaultSubscriber("HomeHallRecPresenter -> reqDisLikeReplace"));
    }

    public HomeRecCard getCard(int index) {
        return model.popDislikeReplacement(index);
    }

    /**
     * Example: resuming 30000 ms after the recorded pause gives 30000 < 90000, so only cards
     * from..to are reloaded with mode 1. After 90 seconds or more, only the refresh indicator is
     * switched off.
     */
    public void onResume(int from, int to) {
        paused = false;
        long interval = System.currentTimeMillis() - lastRefreshTime;
        if (interval < 90000L) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onResume:没有超过90s局部刷新");
            }
            requestCardRange(1, new int[]{from, to});
        } else {
            if (view != null) {
                view.setRefreshing(false);
            }
        }
    }

    /**
     * The time is stored only on the first pause of a run and only when the uid is above 0. With
     * no uid, lastRefreshTime keeps its old value, initially 0, so onResume takes the
     * 90-seconds-or-more branch.
     */
    public void onPause() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int count = loginService.getUid();
        if (!paused && count > 0) {
            lastRefreshTime = System.currentTimeMillis();
        }
        paused = true;
    }

    public int getCardCount() {
        return model.getPageSize();
    }

    public boolean hasData() {
        return model.hasMore();
    }

    /**
     * Cancelling first keeps at most one pending tick.
     */
    public void scheduleAutoRefresh() {
        if (stopped) {
            return;
        }
        cancelAutoRefresh();
        autoRefreshHandler.sendEmptyMessageDelayed(MSG_TYPE_LOCA_REFRESH, TIME_AUTO_REFRESH);
    }

    public void cancelAutoRefresh() {
        autoRefreshHandler.removeMessages(MSG_TYPE_LOCA_REFRESH);
    }

    public void attachView(HomeRecView view) {
        this.view = view;
        stopped = false;
    }

    public void detachView() {
        stopped = true;
        view = null;
        autoRefreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns the index of the first card whose cover has style 24, or -1 for a null result, an
     * empty card list or no match.
     */
    private int findCoverIndex(HomeRecResultModel result) {
        if (result == null || CollectionUtils.isEmpty(result.cards)) {
            return -1;
        }
        for (int i = 0; i < result.cards.size(); i++) {
            if (result.cards.get(i).cover != null && result.cards.get(i).cover.style == 24) {
                return i;
            }
        }
        return -1;
    }
}
