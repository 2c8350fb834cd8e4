/*
 * Loads lists of live rooms for an FM room feed and hands each batch to the list callback given at
 * construction. refresh reads the entry source string from the host and picks one loader for it.
 * Most network loaders are queued on a computation-thread delay that is tracked in a shared
 * CompositeSubscription, and many of them are throttled by canRequest. A few sources instead take
 * a list stashed in TempCache and post it to the main thread. Paging state lives in offset,
 * noMore, tabType and the lazily filled tabKey and tabName, and onDestroy drops any pending posts
 * and delays.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.TempCache;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.homehall.api.HallConstants;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.homehall.api.HomeRecService;
import com.quavatro.cyvozo.business.homehall.api.entity.HallNearbyResponseBean;
import com.quavatro.cyvozo.business.homehall.api.entity.LiveInfo;
import com.quavatro.cyvozo.business.homehall.api.entity.card.FmChannelModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.neighbour.view.nearbyfilter.ILiveFilter;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveSlipNetManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FmRoomFeedPresenter
extends FmActivityModuleBase {
    /**
     * Filled once from HallStatus params by requestGlobalHot, and kept after that for every later
     * page.
     */
    private String tabKey;
    private String tabName;
    /**
     * Receives every non-empty batch of lives from all loaders. requestFilteredLives also passes
     * it an empty list when a successful response has no playable entries.
     */
    private final Action1<List<LiveModel>> listCallback;
    /**
     * Bound to the main looper so cache-backed deliveries run on the UI thread, and cleared in
     * onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by global hot and filtered responses from has_more, and set by handleHallRecResult when
     * a load-more page comes back empty.
     */
    private boolean noMore = false;
    /**
     * Grows by the batch size for cache and hall-recommend deliveries, and is replaced by the
     * server offset for global hot and filtered responses. It is sent back as the paging cursor.
     */
    private int offset = 0;
    /**
     * Holds only the delayed tasks from scheduleDelayed. The network subscriptions the request
     * methods create are not added here.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Set to 0 for the hall_global_hot source and 1 for hall_global_hot_INNER before
     * requestGlobalHot sends it.
     */
    private int tabType = 0;
    /**
     * Starting at -1 makes the first canRequest pass, because any current time minus -1 exceeds
     * the interval.
     */
    private long lastRequestTime = -1L;
    /**
     * 300000 ms is five minutes between throttled requests.
     */
    private long requestInterval = 300000L;

    public FmRoomFeedPresenter(FmRoomHost host, Action1<List<LiveModel>> action1) {
        super(host);
        this.listCallback = action1;
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending runnable, so delayed cache deliveries cannot call the
        // callback after destroy.
        this.handler.removeCallbacksAndMessages(null);
        this.cancelRequests();
    }

    public void cancelRequests() {
        // clear() unsubscribes the pending delays but keeps the composite usable, so later refresh
        // calls can still schedule work.
        this.subscriptions.clear();
    }

    public void refresh(String liveId) {
        // Loading stops when the host has no current live. It also does nothing when pub_stat is 0
        // or the source is "video".
        LiveModel liveModel = this.getLiveModel();
        String from = this.host.getFrom();
        if (liveModel == null) {
            return;
        }
        boolean pubStatZero = liveModel.pub_stat == 0;
        boolean isVideo = "video".equals(from);
        if (!pubStatZero && !isVideo) {
            // A null or empty source falls through to requestSimpleAll in the final else.
            if (!TextUtils.isEmpty(from) && !from.equals("")) {
                if ("0042019073107732".equals(from)) {
                    // This literal matches the tab id that requestFmHallData sends, so this source
                    // loads that tab's cards.
                    this.scheduleRequest(() -> this.requestFmHallData());
                } else if ("radio_topic_detail".equals(from)) {
                    this.scheduleRequest(() -> this.loadChannelModel(liveModel));
                } else if (from.equals("hot")) {
                    this.scheduleRequest(() -> this.requestSimpleAll());
                } else if (!from.equals("vip") && !from.equals("hall_marquees")) {
                    if ("recommend".equals(from)) {
                        // The swap_control switch is resolved against login state. When it
                        // selects, the next page is anchored on liveId; otherwise a plain first
                        // page is loaded.
                        if (ServiceLocator.getInstance().getService(ServiceApi.class).getSwitch("swap_control").select(ServiceLocator.getInstance().getService(LoginService.class).isLogin())) {
                            IKLog.verbose("RefreshLivesSubModule live_id: " + liveId);
                            // These use a 600 ms delay, where scheduleRequest uses 300 ms.
                            this.scheduleDelayed(() -> this.refreshRecommend(liveId), 600);
                        } else {
                            this.scheduleDelayed(() -> this.loadMore(), 600);
                        }
                    } else if ("rec_official".equals(from)) {
                        this.scheduleRequest(() -> this.requestHallOfficial());
                    } else if ("audio_social".equals(from)) {
                        this.scheduleRequest(() -> this.requestAudioSocial());
                    } else if ("tab_city".equals(from)) {
                        this.scheduleRequest(() -> this.requestHallCity());
                    } else if ("tab_channel".equals(from)) {
                        this.scheduleRequest(() -> this.requestChannelTab());
                    } else if (from.equals("follow")) {
                        this.scheduleRequest(() -> this.requestFollow());
                    } else if (from.equals("FUJINABCD")) {
                        this.scheduleRequest(() -> this.requestFilteredLives());
                    } else if (!from.equals("day_rec") && !from.startsWith("cc_") && !from.startsWith("cc_more_") && !from.equals("label")) {
                        if (from.equals("live_list")) {
                            // The cached list is taken under the key and then delivered 300 ms
                            // later on the main handler. No network call or throttle is involved.
                            ArrayList arrayList = TempCache.take("push_live_list", null);
                            this.handler.postDelayed(() -> this.deliverPushLives(arrayList), 300L);
                        } else if (from.equals("srh_result")) {
                            ArrayList arrayList = TempCache.take("SearchRecommendDataList", null);
                            this.handler.postDelayed(() -> this.deliverSearchLives(arrayList), 300L);
                        } else if (from.equals("loc")) {
                            this.scheduleRequest(() -> this.requestSpecialSearch());
                        } else if (from.equals("tab")) {
                            this.scheduleRequest(() -> this.requestTabData());
                        } else if (from.equals("follow_discover_public")) {
                            ArrayList arrayList = TempCache.take("follow_discover_public", null);
                            this.handler.postDelayed(() -> this.deliverFollowPublicLives(arrayList), 300L);
                        } else if (from.equals("follow_recommend_live")) {
                            ArrayList arrayList = TempCache.take("follow_recommend_live", null);
                            this.handler.postDelayed(() -> this.deliverFollowRecommendLives(arrayList), 300L);
                        } else if ("hall_global_hot".equals(from)) {
                            this.tabType = 0;
                            // This runs at once, with no delay and no canRequest check, so tabType
                            // must be set before the call reads it.
                            this.requestGlobalHot();
                        } else if ("hall_global_hot_INNER".equals(from)) {
                            this.tabType = 1;
                            this.requestGlobalHot();
                        }
                    } else {
                        this.scheduleRequest(() -> this.requestSpecialSearch());
                    }
                } else {
                    this.scheduleRequest(() -> this.requestSimpleAll());
                }
            } else {
                this.scheduleRequest(() -> this.requestSimpleAll());
            }
            return;
        }
    }

    private void loadChannelModel(LiveModel liveModel) {
        // Runs without the throttle being checked yet; requestFmChannel applies canRequest itself.
        this.requestFmChannel(liveModel);
    }

    private void refreshRecommend(String liveId) {
        boolean loadMoreEnabled = this.isLoadMoreEnabled();
        // Mode 1 with the current liveId, against page 0 mode 0 with no id in loadMore.
        this.requestHallRec(loadMoreEnabled, 0, 1, liveId);
    }

    private void loadMore() {
        boolean loadMoreEnabled = this.isLoadMoreEnabled();
        this.requestHallRecPage(loadMoreEnabled, 0);
    }

    private void deliverPushLives(ArrayList<LiveModel> arrayList) {
        if (!CollectionUtils.isEmpty(arrayList)) {
            // Advancing offset by the delivered count keeps later paging in step. For example, 20
            // cached lives moves offset from 0 to 20.
            this.offset += arrayList.size();
            this.listCallback.call(arrayList);
        }
    }

    private void deliverSearchLives(ArrayList<LiveModel> arrayList) {
        if (!CollectionUtils.isEmpty(arrayList)) {
            this.offset += arrayList.size();
            this.listCallback.call(arrayList);
        }
    }

    private void deliverFollowPublicLives(ArrayList<LiveModel> arrayList) {
        if (!CollectionUtils.isEmpty(arrayList)) {
            this.offset += arrayList.size();
            this.listCallback.call(arrayList);
        }
    }

    private void deliverFollowRecommendLives(ArrayList<LiveModel> arrayList) {
        if (!CollectionUtils.isEmpty(arrayList)) {
            this.offset += arrayList.size();
            this.listCallback.call(arrayList);
        }
    }

    public void requestGlobalHot() {
        HallStatus hallStatus = ServiceLocator.getInstance().getService(HallStatus.class);
        // The key and name are read from HallStatus only while they are empty, so the first
        // non-empty values stick for the presenter's lifetime.
        if (TextUtils.isEmpty(this.tabKey)) {
            this.tabKey = hallStatus.getParams().get("tab_key");
        }
        if (TextUtils.isEmpty(this.tabName)) {
            this.tabName = hallStatus.getParams().get("tab_name");
        }
        // The fetch and mapping run on the io scheduler and delivery runs on the main thread. The
        // current offset and tabType go out as the paging cursor and tab type.
        ServiceLocator.getInstance().getService(HomeRecService.class).fetchRecCardsByCity(0, 0, this.offset, 2, this.tabKey, this.tabType, this.tabName).subscribeOn(Schedulers.io()).map(response -> this.toGlobalHotLives(response)).observeOn(AndroidSchedulers.mainThread()).doOnNext(list -> this.deliverLives(list)).subscribe(new DefaultSubscriber("RoomActivity doGlobalHotRequest()"));
    }

    private List toGlobalHotLives(HttpResponse2 response) {
        if (response.isSuccess() && response.getResultEntity() != null) {
            // The server's offset replaces the local one rather than adding to it.
            this.offset = ((HomeRecResultModel)response.getResultEntity()).offset;
            this.noMore = ((HomeRecResultModel)response.getResultEntity()).has_more == 0;
            return LiveSlipNetManager.toLiveList((HomeRecResultModel)response.getResultEntity());
        }
        // A null return on failure or missing entity is filtered out by the empty check in
        // deliverLives.
        return null;
    }

    private void deliverLives(List list) {
        if (!CollectionUtils.isEmpty(list)) {
            this.listCallback.call(list);
        }
    }

    private void requestHallRecPage(boolean loadMoreEnabled, int page) {
        // Mode 0 with no anchor live id.
        this.requestHallRec(loadMoreEnabled, page, 0, null);
    }

    private void requestHallRec(boolean loadMoreEnabled, int page, int mode, String liveId) {
        LiveSlipNetManager.loadRecommendLivesPage(loadMoreEnabled, page, mode, liveId).observeOn(AndroidSchedulers.mainThread()).doOnNext(list -> this.handleHallRecResult(loadMoreEnabled, list)).subscribe(new DefaultSubscriber("RoomActivity doHallRecRequest()"));
    }

    private void handleHallRecResult(boolean loadMoreEnabled, ArrayList<LiveModel> arrayList) {
        // An empty page only marks the end of the list when load-more is switched on. Otherwise
        // noMore is left unchanged.
        if (CollectionUtils.isEmpty(arrayList)) {
            if (loadMoreEnabled) {
                this.noMore = true;
            }
        } else {
            // For example, with offset 10 and a page of 8 lives, offset becomes 18 before the
            // callback runs.
            this.offset += arrayList.size();
            this.listCallback.call(arrayList);
        }
    }

    private void scheduleRequest(Runnable runnable) {
        this.scheduleDelayed(runnable, 300);
    }

    private void scheduleDelayed(Runnable runnable, int delayMs) {
        // RxExecutors.Computation.delay runs the runnable after the delay. Keeping its
        // subscription lets cancelRequests drop it if it has not fired yet.
        this.subscriptions.add(RxExecutors.Computation.delay(runnable, delayMs, TimeUnit.MILLISECONDS));
    }

    private void requestSimpleAll() {
        if (!this.canRequest()) {
            return;
        }
        // The callback turns a successful home page response into a list delivery; prepare does
        // nothing.
        HomePageCallback homePageCallback = new HomePageCallback();
        homePageCallback.prepare();
        LiveSlipNetManager.requestHomePage(homePageCallback).subscribe(new DefaultSubscriber("RoomActivity doSimleAllRequest()"));
    }

    private void requestHallOfficial() {
        if (!this.canRequest()) {
            return;
        }
        // Each emitted list goes straight to the callback on the main thread, with no offset or
        // noMore bookkeeping.
        LiveSlipNetManager.loadHomeFirstPage().observeOn(AndroidSchedulers.mainThread()).doOnNext(this.listCallback).subscribe(new DefaultSubscriber("RoomActivity doHallOfficialRecRequest()"));
    }

    private void requestAudioSocial() {
        if (!this.canRequest()) {
            return;
        }
        LiveSlipNetManager.loadNearOfficialLives().observeOn(AndroidSchedulers.mainThread()).doOnNext(this.listCallback).subscribe(new DefaultSubscriber("RoomActivity doAudioSocialRequest()"));
    }

    private void requestHallCity() {
        if (!this.canRequest()) {
            return;
        }
        LiveSlipNetManager.loadHotLives().observeOn(AndroidSchedulers.mainThread()).doOnNext(this.listCallback).subscribe(new DefaultSubscriber("RoomActivity doHallCityRequest()"));
    }

    private void requestChannelTab() {
        if (!this.canRequest()) {
            return;
        }
        String recommendTabKey = this.host.getRecommendTabKey();
        // The throttle window is already used at this point, even if the request stops because
        // there is no tab key.
        if (TextUtils.isEmpty(recommendTabKey)) {
            return;
        }
        LiveSlipNetManager.loadLivesByTab(recommendTabKey).observeOn(AndroidSchedulers.mainThread()).doOnNext(this.listCallback).subscribe(new DefaultSubscriber("RoomActivity doHallChannelTabRequest()"));
    }

    private void requestFollow() {
        if (!this.canRequest()) {
            return;
        }
        // No HttpCallback is passed; results arrive only through the observable.
        LiveSlipNetManager.requestFollowLives((HttpCallback)null).observeOn(AndroidSchedulers.mainThread()).doOnNext(this.listCallback).subscribe(new DefaultSubscriber("RoomActivity doFollowRequest()"));
    }

    private void requestFilteredLives() {
        int currentOffset = this.offset;
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Preference keys combine ILiveFilter's simple name with the uid, formatted with
        // Locale.US. For uid 42 the key is "ILiveFilter_filterNewUser_uid:42". The flag defaults
        // to false.
        boolean filterNewUser = PreferenceStore.of(String.format(Locale.US, "%s_filterNewUser_uid:%d", ILiveFilter.class.getSimpleName(), uid), false).get();
        // The stored gender tag defaults to the string "null" before getDenderWithTag maps it.
        ILiveFilter.GENDER gender = ILiveFilter.GENDER.getDenderWithTag(PreferenceStore.of(String.format(Locale.US, "%s_filterGender_uid:%d", ILiveFilter.class.getSimpleName(), uid), "null").get());
        // The response is handled on the main thread by doOnNext, then subscribed below.
        ServiceLocator.getInstance().getService(HomeRecService.class).fetchNearbyPeople(this.offset, gender.code(), filterNewUser ? 1 : 0, HallConstants.hallTag).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<HttpResponse2<HallNearbyResponseBean>>(){

            @Override
            public void call(HttpResponse2<HallNearbyResponseBean> response) {
                // Failed responses deliver nothing and leave offset and noMore unchanged.
                if (response.isSuccess() && response.getResultEntity() != null) {
                    FmRoomFeedPresenter.this.offset = response.getResultEntity().offset;
                    FmRoomFeedPresenter.this.noMore = response.getResultEntity().has_more == 0;
                    ArrayList<LiveModel> arrayList = new ArrayList<LiveModel>();
                    if (response.getResultEntity().data != null) {
                        for (LiveInfo liveInfo : response.getResultEntity().data) {
                            // Entries failing isPlayableLive are skipped, so the batch can be
                            // shorter than the server page.
                            if (!FmRoomFeedPresenter.this.isPlayableLive(liveInfo)) continue;
                            arrayList.add(liveInfo.live_info);
                        }
                    }
                    // Unlike most loaders, this delivers even an empty list.
                    FmRoomFeedPresenter.this.listCallback.call(arrayList);
                }
            }
        }).subscribe(new DefaultSubscriber("RoomActivity doFilteredLivesRequest()"));
    }

    private boolean isPlayableLive(LiveInfo liveInfo) {
        // An entry is kept only when type is "live" or "guest_live", live_info is present, and
        // that live has a creator.
        if (liveInfo == null || liveInfo.type == null || liveInfo.live_info == null) {
            return false;
        }
        if (!"live".equals(liveInfo.type) && !"guest_live".equals(liveInfo.type)) {
            return false;
        }
        return liveInfo.live_info.creator != null;
    }

    private void requestSpecialSearch() {
        if (!this.canRequest()) {
            return;
        }
        int searchType = this.host.getSpecSearchType();
        String searchWord = this.host.getSpecSearchWord();
        // Types 2 and 4 search by theme and type 1 by city. Any other type sends nothing, but
        // canRequest has already used up the throttle window.
        if (searchType == 2 || searchType == 4) {
            HomePageCallback homePageCallback = new HomePageCallback();
            homePageCallback.prepare();
            LiveSlipNetManager.searchTheme(homePageCallback, searchWord).subscribe(new DefaultSubscriber("RoomActivity doSpecialSearchRequest.specialThemeRequest()"));
        } else if (searchType == 1) {
            HomePageCallback homePageCallback = new HomePageCallback();
            homePageCallback.prepare();
            LiveSlipNetManager.searchCity(homePageCallback, searchWord).subscribe(new DefaultSubscriber("RoomActivity doSpecialSearchRequest.specialCityRequest()"));
        }
    }

    private void requestTabData() {
        if (!this.canRequest()) {
            return;
        }
        HomePageCallback homePageCallback = new HomePageCallback();
        homePageCallback.prepare();
        // The host's search word is sent as the tab theme.
        LiveSlipNetManager.searchTabTheme(homePageCallback, this.host.getSpecSearchWord()).subscribe(new DefaultSubscriber("RoomActivity doTabDataRequest()"));
    }

    private void requestFmHallData() {
        if (!this.canRequest()) {
            return;
        }
        // The response is not moved to the main thread here, so onNext runs on whatever thread the
        // service observable emits on.
        ServiceLocator.getInstance().getService(HomeRecService.class).fetchMoreRecCardsByTab("0042019073107732").subscribe(new DefaultSubscriber<HttpResponse2<HomeRecResultModel>>("FmhallviewApi.getFmHallData"){

            @Override
            public void onNext(HttpResponse2<HomeRecResultModel> response) {
                super.onNext(response);
                // A response without an entity or cards ends quietly, with no callback.
                if (response.getResultEntity() == null || CollectionUtils.isEmpty(response.getResultEntity().cards)) {
                    return;
                }
                int size = response.getResultEntity().cards.size();
                ArrayList<LiveModel> arrayList = new ArrayList<LiveModel>();
                new ArrayList<>();
                // Each non-null card is flattened through extractCardLives and the lives are
                // appended in card order.
                for (int i = 0; i < size; ++i) {
                    HomeRecCard homeRecCard = response.getResultEntity().cards.get(i);
                    if (homeRecCard == null) continue;
                    ArrayList<LiveModel> cardLives = FmRoomFeedPresenter.this.extractCardLives(homeRecCard);
                    if (CollectionUtils.isEmpty(cardLives)) continue;
                    arrayList.addAll(cardLives);
                }
                if (CollectionUtils.isEmpty(arrayList)) {
                    return;
                }
                FmRoomFeedPresenter.this.listCallback.call(arrayList);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    private void requestFmChannel(LiveModel liveModel) {
        if (!this.canRequest()) {
            return;
        }
        // The current live's logFrom is the channel key sent to the service.
        ServiceLocator.getInstance().getService(HomeRecService.class).fetchFmChannel(liveModel.logFrom).subscribe(new DefaultSubscriber<HttpResponse2<FmChannelModel>>("FmChannelViewApi.getFmChannel"){

            @Override
            public void onNext(HttpResponse2<FmChannelModel> response) {
                super.onNext(response);
                if (response != null && response.getResultEntity() != null && response.getResultEntity().cards != null) {
                    // The entity holds a single card, which is flattened the same way as a hall
                    // card.
                    ArrayList<LiveModel> arrayList = FmRoomFeedPresenter.this.extractCardLives(response.getResultEntity().cards);
                    if (CollectionUtils.isEmpty(arrayList)) {
                        return;
                    }
                    FmRoomFeedPresenter.this.listCallback.call(arrayList);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * The card's own live comes first, then each child fms card's live in order. For example, a
     * card with live A and fms [B, null, C with no data] gives [A, B]. A null card or null data
     * gives null, not an empty list.
     */
    private ArrayList<LiveModel> extractCardLives(HomeRecCard homeRecCard) {
        if (homeRecCard == null || homeRecCard.data == null) {
            return null;
        }
        ArrayList<LiveModel> arrayList = new ArrayList<LiveModel>();
        if (homeRecCard.data.live_info != null) {
            arrayList.add(homeRecCard.data.live_info);
        }
        if (CollectionUtils.isEmpty(homeRecCard.data.fms)) {
            return arrayList;
        }
        int size = homeRecCard.data.fms.size();
        for (int i = 0; i < size; ++i) {
            HomeRecCard childCard = homeRecCard.data.fms.get(i);
            if (childCard == null || childCard.data == null || childCard.data.live_info == null) continue;
            arrayList.add(childCard.data.live_info);
        }
        return arrayList;
    }

    // Throttles requests to at most one per request interval.
    public boolean canRequest() {
        if (System.currentTimeMillis() - this.lastRequestTime >= this.requestInterval) {
            // Stamping the time only on success means a true result uses up the whole five-minute
            // window, even if the caller then sends nothing.
            this.lastRequestTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    private boolean isLoadMoreEnabled() {
        // The load_more switch is resolved against current login state on every call.
        return ServiceLocator.getInstance().getService(ServiceApi.class).getSwitch("load_more").select(ServiceLocator.getInstance().getService(LoginService.class).isLogin());
    }

    // Passes the lives of a successful home page response to the list callback.
    private class HomePageCallback implements HttpCallback {

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            // The cast assumes every response reaching this callback is an HttpResponse2 with a
            // HomePageResultModel entity.
            this.handleHomePage((HttpResponse2)httpResponse);
        }

        public void handleHomePage(HttpResponse2<HomePageResultModel> response) {
            // Only a dm_error of 0 counts as success; any other value is ignored without a
            // callback.
            if (response != null && response.getResultEntity() != null && response.getResultEntity().dm_error == 0) {
                HomePageResultModel homePageResultModel = response.getResultEntity();
                if (CollectionUtils.isEmpty(homePageResultModel.lives)) {
                    return;
                }
                FmRoomFeedPresenter.this.listCallback.call(homePageResultModel.lives);
            }
        }

        public void prepare() {
        }

        @Override
        public void onFail(int code, String message) {
        }
    }

}
