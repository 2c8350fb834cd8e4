/*
 * Supplies the room activity with further lists of live rooms, choosing a source from the entry
 * point recorded on the room manager. Some sources read a list parked in a temporary cache and
 * post it to the main thread after 300 ms. Others schedule a request, most of them throttled by
 * canRequest, whose results reach the callback. Paging state lives in offset and isEnd, which the
 * delivery paths update and callers can read. Scheduled tasks and posted deliveries are dropped in
 * onDestroy.
 */
package com.quavatro.cyvozo.business.social.room.activity.modules;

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
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.social.room.activity.SocialRoomActivity;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RefreshLivesSubModule extends BaseSubModule {

    /**
     * Main-thread handler for the delayed hand-off of cached lists. Its queue is emptied on
     * destroy, so no list is delivered afterwards.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Receives each non-empty page of rooms found by the paths below.
     */
    private final Action1<List<LiveModel>> listCallback;

    /**
     * Set from has_more on every parsed global-hot page. Also set to true when a hall-rec page
     * comes back empty while loading more is switched on.
     */
    private boolean isEnd = false;

    /**
     * Count of rooms handed over so far. The cache and hall-rec paths add each delivered list's
     * size, while the global-hot path overwrites it with the server's offset.
     */
    private int offset = 0;

    /**
     * Holds only the delayed tasks from scheduleDelayed, so clearing it cancels the tasks that
     * have not yet run.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * 0 for hall_global_hot and 1 for hall_global_hot_INNER; sent with the global-hot request.
     */
    private int hotType = 0;

    /**
     * -1 makes sure the first canRequest call passes.
     */
    private long lastRequestTime = -1;

    /**
     * Throttle window in milliseconds; 300000 ms is five minutes.
     */
    private long requestInterval = 300000;

    public RefreshLivesSubModule(SocialRoomActivity activity, Action1<List<LiveModel>> callback) {
        super(activity);
        this.listCallback = callback;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public void onDestroy() {
        // Runs the base class's queued tasks first, then drops posted deliveries and cancels
        // scheduled tasks.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        cancelRequests();
    }

    public void cancelRequests() {
        subscriptions.clear();
    }

    public void refreshLives(String liveId) {
        LiveModel liveModel = activity.getCurrentLiveModel();

        // Read before the null check on liveModel; a null value takes the empty-source fallback
        // below.
        String refreshStyle = RoomManager.ins().from;

        if (liveModel == null) {
            return;
        }

        // A room with pub_stat 0, or an entry from the video source, gets no further rooms.
        boolean isSimpleVideo = false;
        isSimpleVideo = (liveModel.pub_stat == 0);
        isSimpleVideo = "video".equals(refreshStyle) || isSimpleVideo;

        if (isSimpleVideo) {
            return;
        }

        // An empty or missing source falls back to the home page request, the same as hot.
        if (TextUtils.isEmpty(refreshStyle) || refreshStyle.equals("")) {
            schedule(()->requestSimpleAll());
        } else if (refreshStyle.equals("hot")) {
            schedule(()->requestSimpleAll());
        } else if ("recommend".equals(refreshStyle)) {
            // The swap_control switch, resolved by login state, chooses between loading around the
            // given live id and plain paging. Both wait 600 ms instead of the default 300.
            if (ServiceLocator.getInstance().getService(ServiceApi.class).getSwitch("swap_control").select(ServiceLocator.getInstance().getService(LoginService.class).isLogin())) {
                IKLog.verbose("RefreshLivesSubModule live_id: " + liveId);
                scheduleDelayed(()->loadLivesById(liveId), 600);
            } else {
                scheduleDelayed(()->loadMoreLives(), 600);
            }
        } else if ("rec_official".equals(refreshStyle)) {
            schedule(()->requestHallOfficial());
        } else if ("audio_social".equals(refreshStyle)) {
            schedule(()->requestAudioSocial());
        } else if ("tab_city".equals(refreshStyle)) {
            schedule(()->requestHallCity());
        } else if ("tab_channel".equals(refreshStyle)) {
            schedule(()->requestHallChannel());
        } else if ("party_broadcast".equals(refreshStyle)) {
            schedule(()->requestHallChannel());
        } else if (refreshStyle.equals("follow")) {
            schedule(()->requestFollow());
        } else if (refreshStyle.equals("FUJINABCD")) {
            // Cached LiveInfo wrappers are unwrapped to their live_info models. An empty or
            // missing cache entry ends the call without a delivery.
            ArrayList<LiveInfo> originList = TempCache.take("FUJINABCD", null);

            ArrayList<LiveModel> list = new ArrayList<LiveModel>();
            if (CollectionUtils.isEmpty(originList)) {
                return;
            }

            for (LiveInfo i : originList) {
                list.add(i.live_info);
            }

            handler.postDelayed(()->deliverLiveInfos(list), 300);

        } else if (refreshStyle.equals("live_list")) {
            // The cached list may be null; the delivery method skips null and empty lists.
            ArrayList<LiveModel> resultList = TempCache.take("push_live_list", null);

            handler.postDelayed(()->deliverPushLiveList(resultList), 300);

        } else if (refreshStyle.equals("srh_result")) {
            ArrayList<LiveModel> liveModels = TempCache.take("SearchRecommendDataList", null);

            handler.postDelayed(()->deliverSearchResults(liveModels), 300);

        } else if (refreshStyle.equals("tab")) {
            schedule(()->requestTabData());
        } else if (refreshStyle.equals("follow_discover_public")) {
            ArrayList<LiveModel> followList = TempCache.take("follow_discover_public", null);

            handler.postDelayed(()->deliverFollowDiscover(followList), 300);

        } else if (refreshStyle.equals("follow_recommend_live")) {
            ArrayList<LiveModel> discover = TempCache.take("follow_recommend_live", null);

            handler.postDelayed(()-> deliverFollowRecommend(discover), 300);

        } else if ("hall_global_hot".equals(refreshStyle)) {
            // Global hot runs at once, without the delay or the throttle. hotType is set first
            // because the request reads it.
            hotType = 0;
            requestGlobalHot();
        } else if ("hall_global_hot_INNER".equals(refreshStyle)) {
            hotType = 1;
            requestGlobalHot();
        }
    }

    private void loadLivesById(String liveId) {
        boolean isCanFetch = canLoadMore();
        // Asks for city 0 and region 1, passing the live id through to the recommendation loader.
        requestHallRec(isCanFetch, 0, 1, liveId);
    }

    private void loadMoreLives() {
        boolean isCanFetch = canLoadMore();
        // Goes through loadHallRecPage, which asks for city 0, region 0 and no live id.
        loadHallRecPage(isCanFetch, 0);
    }

    /**
     * Each cached-list delivery works the same way: a non-empty list advances offset by its size
     * and goes to the callback. For example, 12 rooms at offset 20 leave offset 32.
     */
    private void deliverLiveInfos(ArrayList<LiveModel> list) {
        if (!CollectionUtils.isEmpty(list)) {
            offset += list.size();
            listCallback.call(list);
        }
    }

    private void deliverPushLiveList(ArrayList<LiveModel> resultList) {
        if (!CollectionUtils.isEmpty(resultList)) {
            offset += resultList.size();
            listCallback.call(resultList);
        }
    }

    private void deliverSearchResults(ArrayList<LiveModel> liveModels) {
        if (!CollectionUtils.isEmpty(liveModels)) {
            offset += liveModels.size();
            listCallback.call(liveModels);
        }
    }

    private void deliverFollowDiscover(ArrayList<LiveModel> followList) {
        if (!CollectionUtils.isEmpty(followList)) {
            offset += followList.size();
            listCallback.call(followList);
        }
    }

    private void deliverFollowRecommend(ArrayList<LiveModel> discover) {
        if (!CollectionUtils.isEmpty(discover)) {
            offset += discover.size();
            listCallback.call(discover);
        }
    }

    public void requestGlobalHot() {
        HallStatus hallStatus = ServiceLocator.getInstance().getService(HallStatus.class);
        // Tab key and name are read from the hall status parameters only while unset, then kept
        // for later calls.
        if (TextUtils.isEmpty(tabKey)) {
            tabKey = hallStatus.getParams().get("tab_key");
        }

        if (TextUtils.isEmpty(tabName)) {
            tabName = hallStatus.getParams().get("tab_name");
        }

        // Fetches with the current offset and hotType. Parsing runs on the io scheduler and
        // delivery on the main thread.
        ServiceLocator.getInstance().getService(HomeRecService.class)
                .fetchRecCardsByCity(0, 0, offset, 2, tabKey, hotType, tabName)
                .subscribeOn(Schedulers.io()).map(result -> parseHallRecResult(result)).observeOn(AndroidSchedulers.mainThread())
                .doOnNext((List list) -> {
                    deliverList(list);
                }).subscribe(new DefaultSubscriber("RoomActivity doGlobalHotRequest()"));
    }

    private String tabKey;

    private String tabName;

    /**
     * Failed or empty responses yield null, which deliverList ignores. Otherwise offset takes the
     * server's value and isEnd becomes true when has_more is 0, before the model is converted to a
     * list.
     */
    private List parseHallRecResult(HttpResponse2 result) {
        if (!result.isSuccess() || result.getResultEntity() == null) {
            return null;
        }

        HomeRecResultModel model = (HomeRecResultModel)result.getResultEntity();
        offset = model.offset;
        isEnd = (model.has_more == 0) ? true : false;
        return LiveSlipNetManager.toLiveList(model);
    }

    /**
     * Leaves offset alone, since parseHallRecResult already set it from the response.
     */
    private void deliverList(List list) {
        if (!CollectionUtils.isEmpty(list)) {
            listCallback.call(list);
        }
    }

    public void loadHallRec(boolean isCanFetch, int cityId, String id) {
        requestHallRec(isCanFetch, offset, cityId, id);
    }

    private void loadHallRecPage(boolean isCanFetch, int cityId) {
        requestHallRec(isCanFetch, cityId, 0, null);
    }

    private void requestHallRec(boolean isCanFetch, int cityId, int region, String liveId) {
        LiveSlipNetManager.loadRecommendLivesPage(isCanFetch, cityId, region, liveId).observeOn(AndroidSchedulers.mainThread())
                .doOnNext((ArrayList<LiveModel> list) -> {
                    handleHallRecResult(isCanFetch, list);
                }).subscribe(new DefaultSubscriber("RoomActivity doHallRecRequest()"));
    }

    private void handleHallRecResult(boolean isCanFetch, ArrayList<LiveModel> list) {
        // An empty page marks the end only when loading more is switched on. Otherwise the state
        // stays as it is and nothing is delivered.
        if (CollectionUtils.isEmpty(list)) {
            if (isCanFetch) {
                isEnd = true;
            }
        } else {
            offset += list.size();
            listCallback.call(list);
        }
    }

    /**
     * Default 300 ms delay for every scheduled request path.
     */
    private void schedule(Runnable runnable) {
        scheduleDelayed(runnable, 300);
    }

    private void scheduleDelayed(Runnable runnable, int delayTime) {
        // Tracked in subscriptions so that cancelRequests and onDestroy can cancel the task before
        // it runs.
        subscriptions.add(RxExecutors.Computation.delay(runnable, delayTime, TimeUnit.MILLISECONDS));
    }

    /**
     * Adapts the callback-style home page and tab-theme requests. Only a response with dm_error 0
     * and a non-empty lives list reaches listCallback, and offset is left unchanged. Failures are
     * ignored.
     */
    private class HallDataCallback implements HttpCallback {

        @Override
        public void onSuccess(HttpResponse response) {
            handleHomePage((HttpResponse2<HomePageResultModel>) response);
        }

        public void handleHomePage(HttpResponse2<HomePageResultModel> resource) {
            if (resource != null && resource.getResultEntity() != null && resource.getResultEntity().dm_error == 0) {
                HomePageResultModel model = resource.getResultEntity();
                if (CollectionUtils.isEmpty(model.lives)) {
                    return;
                }
                listCallback.call(model.lives);
            }
        }

        @Override
        public void onFail(int status, String tips) {
        }

        public void onEmpty() {}

    }

    private void requestSimpleAll() {
        // Shares one throttle with every other throttled source, so any accepted request blocks
        // this one for the interval.
        if (!canRequest()) {
            return;
        }

        HallDataCallback callback = new HallDataCallback();
        callback.onEmpty();

        LiveSlipNetManager.requestHomePage(callback).subscribe(new DefaultSubscriber("RoomActivity doSimleAllRequest()"));
    }

    private void requestHallOfficial() {
        if (!canRequest()) {
            return;
        }
        LiveSlipNetManager.loadHomeFirstPage().observeOn(AndroidSchedulers.mainThread()).doOnNext(listCallback)
                .subscribe(new DefaultSubscriber("RoomActivity doHallOfficialRecRequest()"));
    }

    private void requestAudioSocial() {
        if(!canRequest()){
            return;
        }
        LiveSlipNetManager.loadNearOfficialLives().observeOn(AndroidSchedulers.mainThread()).doOnNext(listCallback)
                .subscribe(new DefaultSubscriber("RoomActivity doAudioSocialRequest()"));
    }

    private void requestHallCity() {
        if(!canRequest()){
            return;
        }
        LiveSlipNetManager.loadHotLives().observeOn(AndroidSchedulers.mainThread()).doOnNext(listCallback)
                .subscribe(new DefaultSubscriber("RoomActivity doHallCityRequest()"));
    }

    private void requestHallChannel() {
        if(!canRequest()){
            return;
        }
        // The throttle slot is already taken at this point, so an empty tab key returns without a
        // request and still blocks requests for the interval.
        String tabKey = getTabKey();

        if(TextUtils.isEmpty(tabKey)){
            return;
        }
        LiveSlipNetManager.loadLivesByTab(tabKey).observeOn(AndroidSchedulers.mainThread()).doOnNext(listCallback)
                .subscribe(new DefaultSubscriber("RoomActivity doHallChannelTabRequest()"));
    }

    private void requestFollow() {
        if(!canRequest()){
            return;
        }
        // No callback is passed; results arrive through the observable's doOnNext.
        LiveSlipNetManager.requestFollowLives((HttpCallback) null).observeOn(AndroidSchedulers.mainThread()).doOnNext(listCallback).subscribe(new DefaultSubscriber("RoomActivity doFollowRequest()"));
    }

    private void requestTabData() {
        if(!canRequest()){
            return;
        }

        HallDataCallback callback = new HallDataCallback();
        callback.onEmpty();

        // Searches with the shared special keyword; results come back through HallDataCallback.
        LiveSlipNetManager.searchTabTheme(callback, this.getSpecSearchKeyword()).subscribe(new DefaultSubscriber("RoomActivity doTabDataRequest()"));
    }

    // Allows at most one request per requestInterval
    public boolean canRequest() {
        boolean flag = true;
        // Rejected calls leave lastRequestTime unchanged. With the last accepted call at 1000000
        // ms, a call at 1200000 ms fails (200000 < 300000), and one at 1300000 ms passes and
        // becomes the new mark.
        if (System.currentTimeMillis() - this.lastRequestTime < this.requestInterval) {
            flag = false;
        } else {
            this.lastRequestTime = System.currentTimeMillis();
        }

        return flag;
    }

    private boolean canLoadMore() {
        // The load_more switch, resolved against the current login state, decides whether loading
        // more is allowed.
        return ServiceLocator.getInstance().getService(ServiceApi.class).getSwitch("load_more").select(ServiceLocator.getInstance().getService(LoginService.class).isLogin());
    }
}
