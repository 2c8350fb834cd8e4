/*
 * Supplies more lives for the room's swipe list from the source named by RoomActivity.from, and
 * passes batches to the Action1 given to the constructor. startRefreshLivesTask2 picks the source.
 * Many sources go through scheduleRefresh, which delays the request by 300 ms and keeps it in a
 * composite subscription. Cached sources take a list from TempCache and post it on the main
 * handler after 300 ms. The two global hot sources request at once. Requests issued through
 * allowRequest share one throttle window of refreshInterval. offset, loading and noMoreData hold
 * paging state that the load-more methods read and update. onPause drops pending posts and delayed
 * tasks.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.TempCache;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.homehall.api.HomeRecService;
import com.quavatro.cyvozo.business.homehall.api.entity.LiveInfo;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveSlipNetManager;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivityAccessor;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RoomRefreshLivesSubModule extends RoomActivityAccessor
{
    /**
     * Posts the cached-list deliveries to the main thread; onPause removes every pending post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()); // 主线程
    /**
     * Set from has_more == 0 on a global hot reply, or by an empty hall recommend page when the
     * request was manual.
     */
    private boolean noMoreData = false;
    /**
     * Toggled by doOnSubscribe and doOnTerminate around global hot and hall recommend requests
     * only.
     */
    private boolean loading = false;
    /**
     * Global hot replies replace this with the server's offset; the other paging paths add the
     * size of each delivered batch.
     */
    private int offset = 0;
    /**
     * Holds only the delayed tasks from scheduleRequest; clear() cancels them and leaves the
     * composite usable for later tasks.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * 0 for "hall_global_hot" and 1 for "hall_global_hot_INNER"; passed through to
     * fetchRecCardsByCity.
     */
    private int hotMode = 0;
    /**
     * Starting at -1 makes the first allowRequest call pass, since the elapsed time is far above
     * any interval.
     */
    private long lastRequestTime = -1;
    /**
     * 5 * 60 * 1000 = 300000 ms, a five-minute throttle window unless setSecretUserId replaces it.
     */
    private long refreshInterval = 5 * 60 * 1000;
    private final rx.functions.Action1<List<LiveModel>> liveListCallback;

    public RoomRefreshLivesSubModule(RoomActivity activity, rx.functions.Action1<List<LiveModel>> callback) {
        super(activity);
        liveListCallback = callback;
    }

    /** True while a load-more page (global hot or hall recommend) is being fetched. */
    public boolean isLoading() {
        return loading;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public int getOffset() {
        return this.offset;
    }


    @Override
    public void onPause() {
        super.onPause();
        mainHandler.removeCallbacksAndMessages(null);
        cancelRequests();
    }

    public void cancelRequests() {
        this.subscriptions.clear();
    }

    /**
     * Filled from HallStatus params on the first global hot request and kept for later pages.
     */
    private String tabKey;
    private String tabName;

    /**
     * liveId is used only on the "recommend" and "growth_component" path when the swap_control
     * switch is on.
     */
    public void startRefreshLivesTask2(String liveId) {
        RoomActivity roomActivity = this.roomActivity;

        LiveModel currentLiveModel = roomActivity.getCurrentLiveModel();

        String from = RoomActivity.from;
        IKLog.info("startRefreshLivesTask() currentLiveModel: " + currentLiveModel);
        if (currentLiveModel == null) {
            return;
        }

        // A pub_stat of 0 is treated as secret; such rooms, and rooms opened from "video", get no
        // refresh.
        boolean isSecret = currentLiveModel.pub_stat == 0;

        boolean isFromVideo = "video".equals(from);
        IKLog.info("startRefreshLivesTask() isSecret: " + isSecret + " isFromVideo=" + isFromVideo);

        if (isSecret || isFromVideo) {
            return;
        }
        IKLog.info("startRefreshLivesTask() from: " + from);
        // A null or empty from falls through to the home page request, and this check comes before
        // any from.equals call.
        if (TextUtils.isEmpty(from) || from.equals("")) {
            scheduleRefresh(this::requestSimpleAll);
        } else if (from.equals("hot") || from.equals("otheruc")) {
            scheduleRefresh(this::requestSimpleAll);
        } else if (from.equals("vip") || from.equals("hall_marquees")) {
            scheduleRefresh(this::requestSimpleAll);
        } else if ("recommend".equals(from) || TextUtils.equals("growth_component", from)) {
            // The swap_control switch is selected by login state. When on, the request is pinned
            // to liveId with loadFrom 0 and channelOffset 1; when off, it loads a page from the
            // current offset. Both wait 600 ms and skip allowRequest.
            if (ServiceLocator.getInstance().getService(ServiceApi.class).getSwitch("swap_control").select(ServiceLocator.getInstance().getService(LoginService.class).isLogin())) {
                IKLog.info("RefreshLivesSubModule live_id: " + liveId);
                scheduleRequest(() -> this.requestLivesForId(liveId), 600);
            } else {
                scheduleRequest(this::loadMoreLives, 600);
            }
        } else if ("rec_official".equals(from)) { // 官方推荐
            scheduleRefresh(this::requestHallOfficial);
        } else if ("audio_social".equals(from)) { // 语音聊天
            scheduleRefresh(this::requestAudioSocial);
        } else if ("tab_city".equals(from)) {
            scheduleRefresh(this::requestHallCity);
        } else if ("tab_channel".equals(from)) {
            scheduleRefresh(this::requestHallChannelTab);
        } else if (from.equals("follow")) {
            scheduleRefresh(this::requestFollow);
        } else if (from.equals("FUJINABCD")) {
            // Each cached LiveInfo is unwrapped to its live_info; an empty cache returns without
            // posting anything.
            ArrayList<LiveInfo> cache = (ArrayList<LiveInfo>) TempCache.take("FUJINABCD", null);
            ArrayList<LiveModel> liveModelArrayList = new ArrayList<>();
            if (CollectionUtils.isEmpty(cache)) {
                return;
            }
            for (LiveInfo liveInfo : cache) {
                liveModelArrayList.add(liveInfo.live_info);
            }
            mainHandler.postDelayed(() -> this.notifyCachedLives(liveModelArrayList), 300);
        } else if (from.equals("day_rec") || from.startsWith("cc_") || from.startsWith("cc_more_")) {// 每日推荐
            scheduleRefresh(this::requestSpecialSearch);
        } else if (from.equals("label")) {
            scheduleRefresh(this::requestSpecialSearch);
        } else if (from.equals("live_list")) {
            ArrayList<LiveModel> cached = (ArrayList<LiveModel>) TempCache.take("push_live_list", null);
            mainHandler.postDelayed(() -> this.notifyPushedLiveList(cached), 300);
        } else if (from.equals("srh_result")) {
            ArrayList<LiveModel> cached = (ArrayList<LiveModel>) TempCache.take("SearchRecommendDataList", null);
            mainHandler.postDelayed(() -> this.notifySearchResults(cached), 300);
        } else if (from.equals("loc")) {
            scheduleRefresh(this::requestSpecialSearch);
        } else if (from.equals("tab")) {
            scheduleRefresh(this::requestTabData);
        } else if (from.equals("follow_discover_public")) {
            ArrayList<LiveModel> cached = (ArrayList<LiveModel>) TempCache.take("follow_discover_public", null);
            mainHandler.postDelayed(() -> this.notifyFollowDiscoverLives(cached), 300);
        } else if (from.equals("follow_recommend_live")) {
            ArrayList<LiveModel> cached = (ArrayList<LiveModel>) TempCache.take("follow_recommend_live", null);
            mainHandler.postDelayed(() -> this.notifyFollowRecommendLives(cached), 300);
        } else if ("hall_global_hot".equals(from)) {//大厅全球热门
            // Global hot sources set hotMode and request at once, with no delay and no
            // allowRequest throttle.
            this.hotMode = 0;
            requestGlobalHot();
        } else if ("hall_global_hot_INNER".equals(from)) {//大厅全球热门
            this.hotMode = 1;
            requestGlobalHot();
        }

    }

    private void requestLivesForId(String liveId) {
        boolean canLoadNewData = shouldLoadMore();
        requestHallRecData(canLoadNewData, 0, 1, liveId);
    }

    private void loadMoreLives() {
        boolean canLoadNewData = shouldLoadMore();
        requestHallRecPage(canLoadNewData, 0);
    }

    /**
     * Like the four notify methods below, it adds the batch size to offset and delivers only
     * non-empty lists; for example, an offset of 20 and 10 cached lives give 30.
     */
    private void notifyCachedLives(ArrayList<LiveModel> liveModelArrayList) {
        if (!CollectionUtils.isEmpty(liveModelArrayList)) {
            this.offset += liveModelArrayList.size();
            liveListCallback.call(liveModelArrayList);
        }
    }

    private void notifyPushedLiveList(ArrayList<LiveModel> cached) {
        if (!CollectionUtils.isEmpty(cached)) {
            this.offset += cached.size();
            liveListCallback.call(cached);
        }
    }

    private void notifySearchResults(ArrayList<LiveModel> cached) {
        if (!CollectionUtils.isEmpty(cached)) {
            this.offset += cached.size();
            liveListCallback.call(cached);
        }
    }

    private void notifyFollowDiscoverLives(ArrayList<LiveModel> cached) {
        if (!CollectionUtils.isEmpty(cached)) {
            this.offset += cached.size();
            liveListCallback.call(cached);
        }
    }

    private void notifyFollowRecommendLives(ArrayList<LiveModel> cached) {
        if (!CollectionUtils.isEmpty(cached)) {
            this.offset += cached.size();
            liveListCallback.call(cached);
        }
    }


    public void requestGlobalHot() {
        HallStatus hallStatus = ServiceLocator.getInstance().getService(HallStatus.class);
        if (TextUtils.isEmpty(tabKey)) {
            tabKey = hallStatus.getParams().get("tab_key");
        }

        if (TextUtils.isEmpty(tabName)) {
            tabName = hallStatus.getParams().get("tab_name");
        }

        // The request runs on the io scheduler and is mapped there. Delivery and the loading flag
        // run on the main thread, and loading stays true from subscription until the stream ends.
        ServiceLocator.getInstance().getService(HomeRecService.class).fetchRecCardsByCity(0, 0, this.offset, 2, tabKey, hotMode, tabName)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(this::extractHallLives)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(this::deliverLiveList)
                .doOnSubscribe(() -> loading = true)
                .doOnTerminate(() -> loading = false)
                .subscribe(new DefaultSubscriber("RoomActivity doGlobalHotRequest()"));
    }

    /**
     * On success this replaces offset with the server's value and sets noMoreData when has_more is
     * 0. It returns null otherwise, which deliverLiveList ignores.
     */
    private List extractHallLives(HttpResponse2 response) {

        if (response.isSuccess() && response.getResultEntity() != null) {
            this.offset = ((HomeRecResultModel) response.getResultEntity()).offset;
            this.noMoreData = ((HomeRecResultModel) response.getResultEntity()).has_more == 0;
            return LiveSlipNetManager.toLiveList((HomeRecResultModel) response.getResultEntity());
        }
        return null;
    }

    private void deliverLiveList(List result) {
        if (!CollectionUtils.isEmpty(result)) {
            this.liveListCallback.call(result);
        }
    }

    /**
     * 加载更多直播数据
     */
    public void requestHallRec(boolean manual, int channelOffset, String lastLiveId) {
        requestHallRecData(manual, this.offset, channelOffset, lastLiveId);
    }

    private void requestHallRecPage(boolean manual, int channelOffset) {
        requestHallRecData(manual, this.offset, channelOffset, null);
    }

    private void requestHallRecData(boolean manual, int loadFrom, int channelOffset, String lastLiveId) {
        LiveSlipNetManager.loadRecommendLivesPage(manual, loadFrom, channelOffset, lastLiveId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(list -> handleHallRecResult(manual, list))
                .doOnSubscribe(() -> loading = true)
                .doOnTerminate(() -> loading = false)
                .subscribe(new DefaultSubscriber("RoomActivity doHallRecRequest()"));
    }

    /**
     * The parameter carries the manual flag. An empty page marks noMoreData only for manual loads.
     * For example, an offset of 40 and 10 results give 50 before the batch is delivered.
     */
    private void handleHallRecResult(boolean autoVisible, ArrayList<LiveModel> result) {
        if (CollectionUtils.isEmpty(result)) {
            if (autoVisible) {
                noMoreData = true;
            }
        } else {
            this.offset += result.size();
            liveListCallback.call(result);
        }
    }

    private void scheduleRefresh(Runnable callback) {
        scheduleRequest(callback, 300);
    }

    private void scheduleRequest(Runnable callback, int delay) {
        // The returned subscription is kept so cancelRequests can drop a task that has not run
        // yet.
        this.subscriptions.add(RxExecutors.Computation.delay(callback, delay, TimeUnit.MILLISECONDS));
    }

    /**
     * Results reach the list only through HomePageCallback, which does not change offset.
     */
    private void requestSimpleAll() {
        if (!allowRequest()) {
            return;
        }
        HomePageCallback callback = new HomePageCallback();
        callback.begin();
        LiveSlipNetManager.requestHomePage(callback).subscribe(new DefaultSubscriber("RoomActivity doSimleAllRequest()"));
    }

    // 官方推荐
    private void requestHallOfficial() {
        if (!allowRequest()) {
            return;
        }
        // Passing liveListCallback straight to doOnNext delivers every emitted list, even an empty
        // one, and leaves offset unchanged; the next three requests work the same way.
        LiveSlipNetManager.loadHomeFirstPage()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(liveListCallback)
                .subscribe(new DefaultSubscriber("RoomActivity doHallOfficialRecRequest()"));
    }

    // 语音聊天
    private void requestAudioSocial() {
        if (!allowRequest()) {
            return;
        }
        LiveSlipNetManager.loadNearOfficialLives()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(liveListCallback)
                .subscribe(new DefaultSubscriber("RoomActivity doAudioSocialRequest()"));
    }

    private void requestHallCity() {
        if (!allowRequest()) {
            return;
        }
        LiveSlipNetManager.loadHotLives()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(liveListCallback)
                .subscribe(new DefaultSubscriber("RoomActivity doHallCityRequest()"));
    }

    private void requestHallChannelTab() {
        if (!allowRequest()) {
            return;
        }
        String rec = getRoomKey();
        if (TextUtils.isEmpty(rec)) {
            return;
        }

        // Only the part before the first underscore is used as the tab key; for example, "abc_12"
        // becomes "abc".
        if (rec.contains("_")) {
            IKLog.info("doHallChannelTabRequest", "recommendTabKey = " + rec);
            rec = rec.split("_")[0];
            IKLog.info("doHallChannelTabRequest", "real recommendTabKey = " + rec);
        }
        LiveSlipNetManager.loadLivesByTab(rec)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(liveListCallback)
                .subscribe(new DefaultSubscriber("RoomActivity doHallChannelTabRequest()"));
    }

    private void requestFollow() {
        if (!allowRequest()) {
            return;
        }
        LiveSlipNetManager.requestFollowLives((HttpCallback) null)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(liveListCallback)
                .subscribe(new DefaultSubscriber("RoomActivity doFollowRequest()"));
    }

    private void requestSpecialSearch() {
        if (!allowRequest()) {
            return;
        }

        // Type 1 searches by city and types 2 and 4 by theme. Other types send nothing, yet
        // allowRequest has already started a new throttle window.
        int type = getRoomType();
        String keyword = getSpecSearchKeyword();

        // 1: 城市搜索; 2, 4: 主题搜索
        if (type == 1) {
            final HomePageCallback callback = new HomePageCallback();
            callback.begin();
            LiveSlipNetManager.searchCity(callback, keyword)
                    .subscribe(new DefaultSubscriber("RoomActivity doSpecialSearchRequest.specialCityRequest()"));
        } else if (type == 2 || type == 4) {
            HomePageCallback callback = new HomePageCallback();
            callback.begin();
            LiveSlipNetManager.searchTheme(callback, keyword)
                    .subscribe(new DefaultSubscriber("RoomActivity doSpecialSearchRequest.specialThemeRequest()"));
        }
    }

    private void requestTabData() {
        if (!allowRequest()) {
            return;
        }
        HomePageCallback callback = new HomePageCallback();
        callback.begin();
        LiveSlipNetManager.searchTabTheme(callback, getSpecSearchKeyword())
                .subscribe(new DefaultSubscriber("RoomActivity doTabDataRequest()"));
    }

    @Override
    public void setSecretUserId(long interval) {
        this.refreshInterval = interval;
    }

    public long getRefreshInterval() {
        return this.refreshInterval;
    }

    public boolean allowRequest() {
        // The window is shared by every throttled source and moves only when a request is allowed.
        // For example, with 300000 ms and a request at T, a call at T+120000 gives 120000 < 300000
        // and returns false.
        if (System.currentTimeMillis() - lastRequestTime < refreshInterval) {
            return false;
        }

        lastRequestTime = System.currentTimeMillis();

        return true;
    }

    /**
     * The load_more switch is selected by the user's login state.
     */
    private boolean shouldLoadMore() {
        return ServiceLocator.getInstance().getService(ServiceApi.class).getSwitch("load_more")
                .select(ServiceLocator.getInstance().getService(LoginService.class).isLogin());
    }

    /**
     * Adapts the home page and search callbacks. begin does nothing, failures are ignored, and
     * only a reply with dm_error 0 and non-empty lives is delivered.
     */
    private class HomePageCallback implements HttpCallback {

        public void begin() {

        }

        @Override
        public void onSuccess(HttpResponse callback) {
            onHomePageResult((HttpResponse2) callback);
        }

        @Override
        public void onFail(int reason, String desc) {

        }

        public void onHomePageResult(HttpResponse2<HomePageResultModel> callback) {
            if (callback != null && callback.getResultEntity() != null) {
                HomePageResultModel data = callback.getResultEntity();
                if (data.dm_error != 0) {
                    return;
                }

                if (CollectionUtils.isEmpty(data.lives)) {
                    return;
                }

                liveListCallback.call(data.lives);
            }
        }
    }
}
