/*
 * Drives the follow page's live list. It subscribes to FollowLivingDataModel observables, keeps
 * the latest followed and recommended lists, and on each change rebuilds one merged list with
 * section headers for the view. Every request subscription goes into one CompositeSubscription,
 * which onDestroy tears down together with polling. The view is held through a SoftReference, so
 * updates are dropped silently once it is cleared. Polling runs requestFriendNum every 30 seconds
 * and tells the view only when the followed count differs from the stored list.
 */
package com.quavatro.cyvozo.business.follow.live.presenter;

import android.util.Log;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.follow.live.FollowLiveContract;
import com.quavatro.cyvozo.business.follow.live.event.FollowLiveCountEvent;
import com.quavatro.cyvozo.business.follow.live.model.FollowLivingDataModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Description:关注页直播Presenter
 */
public class FollowLivePresenter implements FollowLiveContract.FollowLivePresenterContract {

    private SoftReference<FollowLiveContract.FollowLiveView> viewRef;
    private FollowLiveContract.FollowLiveModel model;

    private CompositeSubscription subscriptions;

    private List<ItemData> friendLives = new ArrayList<>();
    private List<ItemData> recommendLives = new ArrayList<>();

    private Subscription refreshSubscription;

    /**
     * A method reference, so the same Runnable is reused each time polling is scheduled.
     */
    private Runnable refreshRunnable = this::requestFriendNum;

    public FollowLivePresenter(FollowLiveContract.FollowLiveView view) {
        subscriptions = new CompositeSubscription();
        viewRef = new SoftReference<>(view);
        model = new FollowLivingDataModel();
    }

    /**
     * 请求关注直播数据
     *
     * @param forcedRefresh 是否主动触发刷新
     * @param polling       是否轮询请求
     * @param day           下拉刷新天数
     */
    @Override
    public void requestFriendLives(boolean forcedRefresh, boolean polling, int day) {
        // day is forwarded as the model's second argument. Results arrive in handleFriendLives,
        // and errors are only logged.
        Subscription subscription = model.requestFriendLives(forcedRefresh, day)
                .subscribe(friendLives -> handleFriendLives(polling, friendLives),
                        FollowLivePresenter::logFriendError);
        subscriptions.add(subscription);
    }

    private void handleFriendLives(boolean polling, List<ItemData> friendLives) {
        // A polling result is compared only by size and never stored, so the shown list stays
        // unchanged. A different size posts a count event with needRefresh false: a stored 3 and a
        // fetched 4 post count 4.
        if (polling) { // 轮询接口
            if (this.friendLives == null || friendLives == null) {
                return;
            }

            if (friendLives.size() != this.friendLives.size()) {
                // 关注人数变化, 通知关注页
                EventBus.getDefault().post(new FollowLiveCountEvent(false, friendLives.size()));
            }
        } else {
            // Cleared and refilled in place rather than replaced, so the field is never null. A
            // null or empty result leaves it empty, which makes refreshView show the placeholder.
            this.friendLives.clear();
            if (!CollectionUtils.isEmpty(friendLives)) {
                this.friendLives.addAll(friendLives);
            }
            refreshView();

            // 刷新关注页count值
            EventBus.getDefault().post(new FollowLiveCountEvent(this.friendLives.size()));
        }
    }

    private static void logFriendError(Throwable throwable) {
        IKLog.errorWithThrowable(throwable, "reqFriendLiveData");
    }

    private void updateRecommendSection(boolean showRecommend) {
        FollowLiveContract.FollowLiveView view = viewRef.get();
        if (view == null) {
            return;
        }

        view.setRecommendVisible(showRecommend); // 展示推荐部分
    }

    /**
     * 请求推荐直播数据
     */
    @Override
    public void requestRecommendLives(boolean forcedRefresh) {
        Subscription subscription = model.requestRecommendLives(forcedRefresh)
                .subscribe(this::handleRecommendLives, FollowLivePresenter::logRecommendError);
        subscriptions.add(subscription);
    }

    private void handleRecommendLives(List<ItemData> recommendLives) {
        this.recommendLives.clear();
        if (!CollectionUtils.isEmpty(recommendLives)) {
            this.recommendLives.addAll(recommendLives);
        }
        refreshView();
    }

    private static void logRecommendError(Throwable throwable) {
        IKLog.errorWithThrowable(throwable, "reqRecommendLiveData");
    }

    /**
     * Builds the full list in order: followed items, then the party and radio sections, then
     * recommendations. For example, followed [non-live X, normal A, party B, radio C] with
     * recommendations [R] gives X, A, header 6, B, header 7, C, header 3, R, footer 5, with counts
     * (1, 1, 1).
     */
    private void refreshView() {
        FollowLiveContract.FollowLiveView view = viewRef.get();
        if (view == null) {
            return;
        }

        List<ItemData> lives = new ArrayList<>();

        // With nothing followed, a placeholder item of type 2 is shown, the counts are zero and
        // the recommend section is hidden, though recommendations are still appended below.
        if (CollectionUtils.isEmpty(friendLives)) { // 关注直播为空

            // 关注直播为空时的占位项
            lives.add(new ItemData(2, null));

            // 更新Tab相关数量
            view.showLiveCounts(0, 0, 0);
            updateRecommendSection(false);
        } else { // 关注直播不为空

            updateRecommendSection(true);

            List<ItemData> normalLives = new ArrayList<>(); // 普通直播列表
            List<ItemData> partyLives = new ArrayList<>(); // 派对直播列表
            List<ItemData> musicRadioLives = new ArrayList<>(); // 电台直播列表

            for (ItemData item : friendLives) {
                // Items that carry no LiveModel are added at once, so they come before all normal
                // lives in the output.
                if (item.getData() == null || !(item.getData() instanceof LiveModel)) {
                    lives.add(item);
                    continue;
                }

                LiveModel model = (LiveModel) item.getData();
                // 关注页直播需要传dataSourceKey
                model.dataSourceKey = "follow_live";
                Log.i("zb123", "FollowLivingPresenter mFriendLives");

                // Party is checked first, so a model for which both checks return true goes to the
                // party section; everything else counts as normal.
                if (model.isFollowPartyLive()) {
                    partyLives.add(item);
                } else if (model.isFollowFmLive()) {
                    musicRadioLives.add(item);
                } else {
                    normalLives.add(item);
                }
            }

            // 添加普通直播列表
            lives.addAll(normalLives);

            // 添加派对直播
            if (!CollectionUtils.isEmpty(partyLives)) {
                lives.add(new ItemData(6, null)); // 派对直播header
                lives.addAll(partyLives);
            }

            // 添加电台直播
            if (!CollectionUtils.isEmpty(musicRadioLives)) {
                lives.add(new ItemData(7, null)); // 电台直播header
                lives.addAll(musicRadioLives);
            }

            // 更新Tab相关数量
            view.showLiveCounts(normalLives.size(), partyLives.size(), musicRadioLives.size());
        }

        // 添加推荐直播列表
        if (!CollectionUtils.isEmpty(recommendLives)) {
            // 添加推荐直播header
            lives.add(new ItemData(3, null));
            lives.addAll(recommendLives);
            lives.add(new ItemData(5, null)); // 推荐直播footer

            // Tagging after the add still reaches the view, because the list holds the same
            // ItemData objects and showLives runs below.
            for (ItemData item : recommendLives) {
                if (item.getData() == null || !(item.getData() instanceof LiveModel)) {
                    continue;
                }
                LiveModel model = (LiveModel) item.getData();
                Log.i("zb123", "FollowLivingPresenter mRecommendLives");
                // 推荐直播需要传dataSourceKey
                model.dataSourceKey = "recommend";
            }
        }

        view.showLives(lives);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops pending requests, so no callback reaches the view afterwards.
        // Polling has its own subscription outside the composite, so it is cancelled separately.
        subscriptions.unsubscribe();
        subscriptions.clear();
        cancelPolling();
    }

    @Override
    public void loadCachedLives() {
        // A null or empty cache leaves the current list untouched. Otherwise the cache replaces
        // the followed list and the view is redrawn, without posting a count event.
        List<ItemData> cacheLives = model.getCachedLives();
        if (CollectionUtils.isEmpty(cacheLives)) {
            return;
        }

        friendLives.clear();
        friendLives.addAll(cacheLives);

        refreshView();
    }

    /**
     * Run by polling on the computation scheduler. It fetches with forcedRefresh false and 0 as
     * the second argument.
     */
    public void requestFriendNum() {
        Subscription subscription = model.requestFriendLives(false, 0)
                .subscribe(this::handleFriendNum, FollowLivePresenter::logFriendNumError);
        subscriptions.add(subscription);
    }

    private void handleFriendNum(List<ItemData> friendLives) {
        if (friendLives == null || this.friendLives == null) {
            return;
        }

        // Only a size change counts, so swapping one live for another with the same total goes
        // unnoticed.
        if (friendLives.size() != this.friendLives.size()) {
            FollowLiveContract.FollowLiveView view = viewRef.get();
            if (view != null) {
                view.onFriendNumChanged();
            }
        }
    }

    private static void logFriendNumError(Throwable throwable) {
        IKLog.errorWithThrowable(throwable, "reqFriendLiveNum");
    }

    @Override
    public void startPolling() {
        schedulePolling();
    }

    @Override
    public void stopPolling() {
        cancelPolling();
    }

    /**
     * Any earlier schedule is dropped first, so repeated startPolling calls never stack timers.
     * The first run comes after 30 s, then one every 30 s.
     */
    private void schedulePolling() {
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }

        refreshSubscription = RxExecutors.Computation.schedulePeriodically(refreshRunnable,
                30000,
                30000, TimeUnit.MILLISECONDS);
    }

    /**
     * Nulling the field makes repeated stop calls harmless.
     */
    private void cancelPolling() {
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }
}
