/*
 * Shows a paged list of same-city cards in a pull-to-refresh RecyclerView and implements
 * SameCityContract.View2, so a presenter can hand over a full page through setData and extra pages
 * through showSameCity. Loads start from initViews, pull-to-refresh, tab reselect, tab resume and
 * EventBus events. Most reload paths go through reloadWithLocation, which asks for a location fix
 * and then restarts at page 0. The scroll listener shares hasMore, loadingMore and pageIndex to
 * request the next page, and it reports exposure of the visible cards. The refreshing flag set
 * through setRefreshing drives the network and location tip banner and the list's top margin.
 */
package com.quavatro.cyvozo.business.neighbour.view.samecity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.refresh.TabAwareRefreshChecker;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.hall.config.LocationReporter;
import com.quavatro.cyvozo.business.hall.view.LocatePromptView;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.event.LoginAccountChangedEvent;
import com.quavatro.cyvozo.business.neighbour.event.NeighbourRefreshEvent;
import com.quavatro.cyvozo.business.neighbour.report.ExposureReporter;
import com.quavatro.cyvozo.business.neighbour.presenter.SameCityState;
import com.quavatro.cyvozo.business.neighbour.dialog.LuckTagDialog;
import com.quavatro.cyvozo.business.neighbour.domain.SameCityContract;
import com.quavatro.cyvozo.business.neighbour.entity.LuckTagEntity;
import com.quavatro.cyvozo.business.neighbour.entity.SameCityEntity;
import com.quavatro.cyvozo.business.neighbour.presenter.SameCityPresenter;
import com.quavatro.cyvozo.business.neighbour.view.adapter.SameCityAdapter;
import com.quavatro.cyvozo.common.widget.base.InkeBaseWidgetView;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleRegistry;
import com.quavatro.cyvozo.imchat.voicesign.VoiceSignManager;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.LocationStatusEvent;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallTabRefresh;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNearUserShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSocialFateRedbagShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSocialFateShow;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserGreetStateModel;

import com.wellara.core.framework.ServiceLocator;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 同城附近页
 */
public class SameCityView extends InkeBaseWidgetView implements View.OnClickListener, SameCityContract.View2, SameCityAdapter.OnItemClickListener {
    private InkePullToRefresh pullRefreshView;
    private RecyclerView recyclerView;
    private SameCityContract.Presenter presenter;
    private View emptyView;
    private InkeLoadingView loadingView;
    /**
     * Last non-empty first page given to setData. It is read to decide whether the empty view
     * shows when a later first page comes back empty.
     */
    private ArrayList<SameCityEntity.Card> cards;
    /**
     * True only when the latest page response had more == 1. It gates the load-more trigger in
     * onScrollStateChanged.
     */
    private boolean hasMore;
    /**
     * Set when a next-page request starts and cleared in setData and showSameCity, so at most one
     * page request is in flight from scrolling.
     */
    private boolean loadingMore;
    /**
     * Incremented before each next-page request and reset to 0 by the location reload paths.
     */
    private int pageIndex = 0;   //默认第0页
    /**
     * Both are read from the view params in initViews. tabKey also tags the tracking events, is
     * passed to the adapter and the presenter, and selects the special tab.
     */
    private String tabKey, tabId;

    // 定位与网络提示
    private View nearbyTipsView;

    /**
     * 特殊处理Tab，就是处理 key 等于 "09920191202TXMER" 的 Tab
     */
    private boolean needLocationCheck = true;
    private SameCityAdapter adapter;
    /**
     * Main-looper handler for the delayed page-0 reloads and the luck tag dialog. Its pending
     * callbacks are removed on detach.
     */
    private Handler mainHandler;

    /**
     * Set by a login change event so that the next onTabResume calls presenter.refresh even when
     * the uid compares equal.
     */
    private boolean pendingLoginRefresh = false;
    /**
     * uid captured at init or at the last refresh triggered on resume. A different uid on resume
     * triggers presenter.refresh.
     */
    private int lastLoginState = 0;

    // 首次滑动时是否还未上报曝光
    private boolean exposureNotReported = true;

    public SameCityView(Context context) {
        super(context);
    }

    public SameCityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the tab params, wires the list, scroll listener and refresh handler, then creates the
     * presenter and asks for page 0 and a refresh. When TAB_KEY is missing it returns before any
     * of this, so none of these fields are set.
     */
    @Override
    public void initViews() {
        tabKey = getViewParam().extras.getString("TAB_KEY");
        tabId = getViewParam().extras.getString("TAB_ID");

        if (tabKey == null) {
            return;
        }
        emptyView = findViewById(R.id.list_emptyview);
        emptyView.setVisibility(GONE);
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        // This field is also read by stopVoiceIfOffscreen and collectVisibleCards, so it must be
        // assigned before any scroll callback can fire.
        layoutManager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        //滑动监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滑动时停止语音播放
                stopVoiceIfOffscreen();

                // 首次滑动时上报曝光
                if (exposureNotReported) {
                    // Collects the cards without sending the tracking event. Clearing the flag
                    // right away means only the first onScrolled reports here; later reports come
                    // from the idle scroll state and from setData.
                    List<SameCityEntity.Card> visibleCards = collectVisibleCards(false);
                    exposureNotReported = false;
                    ExposureReporter.getInstance().reportExposure(visibleCards);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Stays 0 when no adapter is attached, which keeps bottom false.
                int visibleItem = 0;
                if (recyclerView.getAdapter() != null) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    visibleItem = manager.findLastVisibleItemPosition();
                }
                boolean bottom = false;
                // Load-more starts once the last visible position reaches 60% of the item count,
                // truncated to an int. With 20 items the threshold is 12, so position 12 or later
                // counts as the bottom.
                if (recyclerView.getAdapter() != null && visibleItem >= (int) (recyclerView.getAdapter().getItemCount() * 0.6f)) {
                    //滑动到底部加载更多
                    bottom = true;
                }
                // 滑动停止时上报曝光
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reports and tracks the visible cards each time scrolling settles. This runs
                    // whether or not the load-more check below fires.
                    List<SameCityEntity.Card> visibleCards = collectVisibleCards(true);
                    ExposureReporter.getInstance().reportExposure(visibleCards);
                }
                // Requires a previous page that reported more == 1 and no page request in flight.
                if (bottom && hasMore && !loadingMore) {
                    // An empty adapter means no first page has arrived yet, so no next page is
                    // requested.
                    if (adapter == null || CollectionUtils.isEmpty(adapter.getData())) {
                        return;
                    }
                    //防止重复调用
                    loadingMore = true;
                    pageIndex++;
                    // false marks an appended page. The reload paths pass true together with
                    // pageIndex 0.
                    presenter.setLikeState(pageIndex, false);
                    // Load type 4 is the load-more case; init uses 1, and pull-to-refresh and tab
                    // reselect use 2.
                    trackRefresh(4);
                }
            }
        });
        // Created before the presenter exists, so the delayed posts in the location callbacks and
        // in setLuckTagData have a handler.
        mainHandler = new Handler(Looper.getMainLooper());
        initAdapter();
        pullRefreshView = findViewById(R.id.pull_refresh);
        // Pull-to-refresh reuses the location-then-page-0 path. The spinner is stopped later in
        // setData, not in this handler.
        pullRefreshView.setPtrHandler(new TabAwareRefreshChecker(getContext(), pullRefreshView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadWithLocation();
                trackRefresh(2);
            }
        });

        // Container for the network and location tips. updateNetworkState, updateLocateTips and
        // the network event handler all dereference it.
        nearbyTipsView = findViewById(R.id.fl_nearbylive_tips);
        loadingView = findViewById(R.id.inke_loading);
        loadingView.setVisibility(VISIBLE);
        // Creates the presenter, asks for page 0 as a fresh list, then calls refresh.
        presenter = new SameCityPresenter(this, tabKey, getContext());
        presenter.setLikeState(pageIndex, true);

        presenter.refresh();
        // Baseline uid that onTabResume compares against to detect an account change.
        lastLoginState = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        trackRefresh(1);
    }

    /**
     * Jumps to the top and reloads from page 0 through a new location fix. stopRefreshing only
     * ends any pull animation; the reload itself continues.
     */
    @Override
    public void onTabReselected() {
        recyclerView.scrollToPosition(0);
        reloadWithLocation();
        trackRefresh(2);
        if (pullRefreshView != null) {
            pullRefreshView.stopRefreshing();
        }
    }

    /**
     * 停止正在播放的语音
     */
    public void stopVoiceIfOffscreen() {
        if (adapter == null) {
            return;
        }

        List<SameCityEntity.Card> data = adapter.getData();
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        // When nothing is laid out, a -1 position falls back to 0 for the first item and 8 for the
        // last. The range check below then skips the call if 8 is past the end, for example with a
        // 5-card list.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (firstItem == -1) {
            firstItem = 0;
        }
        if (lastItem == -1) {
            lastItem = 8;
        }
        if (firstItem < 0 || firstItem >= data.size() || lastItem < 0 || lastItem >= data.size()) {
            return;
        }
        // The value from getMode is compared against the visible position range, and stop3 is
        // called when it lies outside [firstItem, lastItem].
        if (VoiceSignManager.getInstance().getMode() < firstItem || VoiceSignManager.getInstance().getMode() > lastItem) {
            VoiceSignManager.getInstance().stop3();
        }
    }

    /**
     * Returns the cards at the visible positions, inclusive. It returns null when there is no
     * adapter, no data, or the range falls outside the data. With shouldTrack set it also sends
     * TrackNearUserShow with the cards as JSON. Callers pass the result, null included, straight
     * to ExposureReporter.
     */
    private List<SameCityEntity.Card> collectVisibleCards(boolean shouldTrack) {
        if (adapter == null) {
            return null;
        }
        List<SameCityEntity.Card> data = adapter.getData();
        if (CollectionUtils.isEmpty(data)) {
            return null;
        }
        // Uses the same -1 fallbacks as stopVoiceIfOffscreen: 0 for the first position and 8 for
        // the last.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (firstItem == -1) {
            firstItem = 0;
        }
        if (lastItem == -1) {
            lastItem = 8;
        }
        if (firstItem < 0 || firstItem >= data.size() || lastItem < 0 || lastItem >= data.size()) {
            return null;
        }
        // 收集可见区域的 Card 列表
        List<SameCityEntity.Card> visibleCards = new ArrayList<>();
        // The loop is inclusive, so positions 2 through 5 yield four cards.
        for (int i = firstItem; i <= lastItem; i++) {
            visibleCards.add(data.get(i));
        }
        if (shouldTrack) {
            TrackNearUserShow trackNearUserShow = new TrackNearUserShow();
            trackNearUserShow.tab_key = tabKey;
            trackNearUserShow.cards = JsonUtils.toJson(visibleCards);
            TrackDispatcher.track(trackNearUserShow);
        }
        return visibleCards;
    }

    /**
     * True only for the single hard-coded tab key. It gates the permission check on resume, the
     * location tips, and the margin rule.
     */
    public boolean isSpecialTab() {
        if ("09920191202TXMER".equals(tabKey)) {
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.same_city_view_layout;
    }

    /**
     * Steps run in this order: a one-time location permission check for the special tab, a
     * login-driven refresh, the tip banner update, a location reload when permission and the
     * location service are both available and no refresh is running, and finally marking entry in
     * SameCityState.
     */
    @Override
    public void onTabResume() {
        super.onTabResume();
        // 特殊处理逻辑，需要定位权限
        if (isSpecialTab() && needLocationCheck) {
            //请求定位
            checkLocationPermission();
            // Cleared after the first attempt, so the permission check runs at most once per view
            // instance.
            needLocationCheck = false;
        }

        // 登录状态改变检测，不是特殊逻辑
        // 从其它Tab切换到同城Tab时自动刷新列表（登录成功后也会刷新）
        int newLoginState = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Either a login event since the last resume or a different uid causes a full refresh. The
        // new uid is stored so that the next resume compares against it.
        if (pendingLoginRefresh || newLoginState != lastLoginState) {
            presenter.refresh();
            pendingLoginRefresh = false;
            lastLoginState = newLoginState;
        }

        updateNetworkState();
        // 有定位权限且定位服务开启时刷新
        if (LocationManager.getInstance().hasLocationPermission() && LocationManager.getInstance().isLocationServiceEnabled(getContext()) && !isRefreshing()) {
            // Skipped while the presenter reports a refresh in progress, so a second reload is not
            // started on top of the running one.
            reloadWithLocation();
        }
        SameCityState.getInstance().markIntoSameCity();
    }

    /**
     * Requests permission only when it is missing and the mechanism-package PermissionHelper
     * allows a request; the request passes code 100. The three outcomes differ only in their log
     * lines.
     */
    private void checkLocationPermission() {
        //请求定位权限
        if (LocationManager.getInstance().hasLocationPermission()) {
            IKLog.info("SameCityView", "checkLocationPermission ==== 1=====");
            //已经取得定位权限，无需进行下面操作
        } else {
            if (com.quavatro.cyvozo.mechanism.permission.PermissionHelper.canRequestPermission()) {
                IKLog.info("SameCityView", "checkLocationPermission ==== 3===== requestPermissions");
                PermissionHelper.requestPermissions(getContext(),
                        AppContext.getString(R.string.apply_for_permission), 100, com.quavatro.cyvozo.mechanism.permission.PermissionHelper.locationPermissions);
            } else {
                IKLog.info("SameCityView", "checkLocationPermission ==== 2=====");
            }
        }
    }

    /**
     * Runs on location permission status events. When permission is granted it requests one fix
     * and passes the result to locationCallback, which may reload page 0.
     */
    public void onEventMainThread(LocationStatusEvent status) {
        if (com.quavatro.cyvozo.mechanism.permission.PermissionHelper.hasLocationPermission()) {
            IKLog.info("SameCityView", "onEventMainThread ==== 5===== hasLocationPermission");
            // 开始逻辑
            requestOnceLocation(locationCallback);
        } else {
            IKLog.info("SameCityView", "onEventMainThread ==== 4=====onEventMainThread NoPermission");
        }

    }

    /**
     * Ignored when isFastClick with a one-second window returns true. Otherwise it asks for page 0
     * at once and sets pendingLoginRefresh, so the next onTabResume also calls presenter.refresh.
     */
    public void onEventMainThread(LoginAccountChangedEvent login) {
        if (!ClickUtils.isFastClick(TimeUnit.SECONDS.toMillis(1), this)) {
            presenter.setLikeState(0, true);
            pendingLoginRefresh = true;
        }
    }

    /**
     * External refresh requests take the same location-then-page-0 path as pull-to-refresh.
     */
    public void onEventMainThread(NeighbourRefreshEvent event) {
        reloadWithLocation();
    }

    /**
     * 请求定位
     *
     * @param callback 回调
     */
    private void requestOnceLocation(Action1<LocationInfo> callback) {
        // The start time is used only for the cost logs in both callbacks.
        final long startTime = System.currentTimeMillis();
        IKLog.info("SameCityViewrequestOnceLocationUpdates start  ");
        LocationManager.getInstance().requestLocation(SameCityView.class.getSimpleName(), new LocationListener() {
            @Override
            public void onLocationSuccess(LocationInfo locationInfo) {
                if (locationInfo != null) {
                    IKLog.info("SameCityView IKLocation success!  latitude = " + locationInfo.latitude + " longitude = " + locationInfo.longitude);
                } else {
                    IKLog.info("SameCityView IKLocation success!  location = null ");
                }

                IKLog.info("SameCityView IKLocation success!  cost = " + (System.currentTimeMillis() - startTime));
                // Success and failure both report the location before invoking the callback.
                LocationReporter.reportLocation();
                if (callback != null) {
                    callback.call(locationInfo);
                }
            }

            @Override
            public void onLocationFailed(int error, String msg) {
                IKLog.info("SameCityView IKLocation failed! cost = " + (System.currentTimeMillis() - startTime));
                LocationReporter.reportLocation();
                // On failure the callback receives null, so every callback passed here must accept
                // null.
                if (callback != null) {
                    callback.call(null);
                }
            }
        });
    }

    /**
     * Ignores the LocationInfo it receives and checks LocationManager.isLocationAvailable instead.
     * When a location is available it resets to page 0 after 500 ms on the main thread; otherwise
     * it shows the location permission toast.
     */
    Action1<LocationInfo> locationCallback = new Action1<LocationInfo>() {
        @Override
        public void call(LocationInfo locationInfo) {
            if (LocationManager.getInstance().isLocationAvailable()) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {  //放到UI线程执行
                        IKLog.info("SameCityView", "requestCallback ==== 6===== RefreshData");
                        pageIndex = 0;
                        presenter.setLikeState(pageIndex, true);
                        loadingView.setVisibility(VISIBLE);
                    }
                }, 500);
            } else {
                IKLog.info("SameCityView", "requestCallback ==== 7===== showToast");
                ToastUtils.show(getContext().getString(R.string.inke_for_permission_location));
            }
        }
    };

    /**
     * 网络变化导致tips变化
     */
    private void updateNetworkState() {
        // Runs the network handler directly to redraw the network tips.
        onEventMainThread(new NetworkChangeEvent());
        // 特殊处理逻辑
        if (isSpecialTab()) {
            // Runs after the network handler and sets the same tips container's visibility again,
            // so for the special tab the location rule decides the final state.
            updateLocateTips();
        }
    }

    /**
     * 根据当前定位和弱网情况显示引导
     */
    private void updateLocateTips() {
        // needPromptTop is true while refreshing. The container hides only when refreshing and
        // online, and the locate prompt hides whenever refreshing.
        boolean needPromptTop = isRefreshing();
        //有网络
        boolean hasNet = Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK;
        boolean needShowTips = needPromptTop && hasNet;
        nearbyTipsView.setVisibility(needShowTips ? GONE : VISIBLE);
        LocatePromptView locatePrompt = nearbyTipsView.findViewById(R.id.locate_prompt);
        locatePrompt.setVisibility(!needPromptTop ? VISIBLE : GONE);
        // The service-off text takes priority over the permission text. When both checks pass, the
        // prompt keeps whatever text it already had.
        if (!LocationManager.getInstance().isLocationServiceEnabled(getContext())) {
            locatePrompt.setText(AppContext.getString(R.string.location_service_tip));
        } else if (!LocationManager.getInstance().hasLocationPermission()) {
            locatePrompt.setText(AppContext.getString(R.string.location_tip));
        }
        locatePrompt.setFrom("same_city");
        updateContentMargin();
    }

    /**
     * Hides the tips container and its network error child only while online and refreshing;
     * otherwise both show. updateNetworkState calls this directly with a new event, in addition to
     * EventBus delivery.
     */
    public void onEventMainThread(NetworkChangeEvent netMode) {
        boolean hasNet = Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK;
        boolean needPromptTop2 = isRefreshing();
        int visible = hasNet && needPromptTop2 ? GONE : VISIBLE;
        nearbyTipsView.setVisibility(visible);
        nearbyTipsView.findViewById(R.id.network_error).setVisibility(visible);
        updateContentMargin();
    }

    /**
     * Sets the list container's top margin to either 0 or 40dp + 8dp. For the special tab it is 0
     * only when refreshing and online, which matches the container visibility. For other tabs it
     * depends only on network state.
     */
    private void updateContentMargin() {
        // Tips 是否显示
        boolean needPromptTop = isRefreshing();
        boolean hasNet = Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK;

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) findViewById(R.id.container).getLayoutParams();
        if (isSpecialTab()) {
            lp.topMargin = needPromptTop && hasNet ? 0 : DensityUtils.dpToPx(getContext(), 40) + DensityUtils.dpToPx(getContext(), 8);
        } else {
            lp.topMargin = hasNet ? 0 : DensityUtils.dpToPx(getContext(), 40) + DensityUtils.dpToPx(getContext(), 8);
        }
    }


    private boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Written by the presenter through setRefreshing. Each write re-runs the tips and margin
     * update.
     */
    private boolean refreshing = false;

    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        updateNetworkState();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Treats the response as a full replacement: it hides loading, stops the pull refresh, and
     * clears loadingMore and hasMore. A null or empty response keeps the current list and shows
     * the empty view only if no earlier page was stored. Otherwise exposure memory is cleared
     * before the adapter receives the new cards.
     */
    @Override
    public void setData(SameCityEntity resultData) {
        loadingView.hide();
        pullRefreshView.stopRefreshing();
        loadingMore = false;
        hasMore = false;
        if (resultData == null || CollectionUtils.isEmpty(resultData.cards)) {
            if(CollectionUtils.isEmpty(cards)){
                emptyView.setVisibility(VISIBLE);
            }
            return;
        }
        hasMore = resultData.more == 1;
        cards = resultData.cards;
        emptyView.setVisibility(GONE);
        //刷新前清空计数，重新曝光
        ExposureReporter.getInstance().clearExposed();
        adapter.setData(cards);
        adapter.notifyDataSetChanged();
        // Before the first scroll, only the tracking event is sent, and exposure is left to the
        // first onScrolled. After that, a new list is reported right away.
        if (!exposureNotReported) {
            ExposureReporter.getInstance().reportExposure(collectVisibleCards(true));
        } else {
            collectVisibleCards(true);
        }
    }

    @Override
    public void showSameCity(SameCityEntity data) {
        loadingMore = false;
        if (CollectionUtils.isEmpty(data.cards)) {
            hasMore = false;
            return;
        }
        hasMore = data.more == 1;
        adapter.addAll(data.cards);
    }


    @Override
    public void setLuckTagData(LuckTagEntity luckTag) {
        if (luckTag == null || luckTag.data == null ) {
            return;
        }

        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int status = luckTag.data.status;
                    if (status == 1) {
                        LuckTagDialog dialog = new LuckTagDialog((Activity) getContext(), 0, luckTag.data.tag_type == 0);
                        dialog.bindEntity(luckTag);
                        dialog.show();
                        //上报曝光点
                        if (luckTag.data.tag_type == 0) {
                            TrackSocialFateShow trackNearUserShow = new TrackSocialFateShow();
                            TrackDispatcher.track(trackNearUserShow);
                        } else {
                            TrackSocialFateRedbagShow trackNearUserShow = new TrackSocialFateRedbagShow();
                            TrackDispatcher.track(trackNearUserShow);
                        }
                    }
                }
            }, 500);
        }
    }


    /**
     * Uses only the first entry of data, and only when its uid matches the user id of the card at
     * pos. chat_mark becomes 1 when is_greet is 0 and 0 otherwise, and then just that row is
     * rebound.
     */
    @Override
    public void setGreetData(List<UserGreetStateModel.UserGreetStateDataEntity> data, int pos) {
        // pos must be non-negative and below the card count, or cards.get throws.
        if (CollectionUtils.isEmpty(data)||pos<0||adapter == null||CollectionUtils.isEmpty(adapter.getData())||pos>=adapter.getData().size()) {
            return;
        }
        List<SameCityEntity.Card> cards = adapter.getData();
        SameCityEntity.Card card = cards.get(pos);
        if (card == null || card.user_info==null||card.user_info.id != data.get(0).uid) {
            return;
        }
        //赋值
        cards.get(pos).chat_mark=data.get(0).is_greet==0?1:0;
        //刷新数据
        adapter.notifyItemChanged(pos);

    }

    /**
     * Shared by the scroll listener, stopVoiceIfOffscreen and collectVisibleCards; it is assigned
     * in initViews.
     */
    private SafeLinearLayoutManager layoutManager;

    /**
     * The null guard makes repeated calls keep the same adapter. The adapter starts from an empty
     * list before the first page arrives.
     */
    private void initAdapter() {
        if(adapter == null){
            adapter = new SameCityAdapter(getContext(), tabKey);
            adapter.setData(new ArrayList<>());
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
    }

    /**
     * Registration on attach means the onEventMainThread handlers run only while the view is
     * attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {    //只注册一次
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Detach also destroys the presenter, removes any pending delayed reload or dialog post,
        // and clears ExposureReporter's exposure memory.
        if (presenter != null) {
            presenter.destroy();
        }
        if(mainHandler != null){
            mainHandler.removeCallbacksAndMessages(null);
        }
        ExposureReporter.getInstance().clearExposed();
    }

    //数据加载上报
    private void trackRefresh(int type) {
        // load_type is the numeric type as a string: 1 for initial load, 2 for pull-to-refresh and
        // tab reselect, and 4 for load more.
        TrackHallTabRefresh trackHallTabRefresh = new TrackHallTabRefresh();
        trackHallTabRefresh.tab_key = tabKey;
        trackHallTabRefresh.load_type = String.valueOf(type);
        TrackDispatcher.track(trackHallTabRefresh);
    }

    private int clickedUserId;

    private int clickedPosition;

    /**
     * Ignores cards that have no user or a user id of 0. Otherwise it records the id and position
     * in the two fields above.
     */
    @Override
    public void onItemClick(SameCityEntity.Card item, int position) {
        if (item == null || item.user_info == null || item.user_info.id == 0) {
            return;
        }
        clickedUserId = item.user_info.id;
        clickedPosition = position;
    }

    /**
     * 重新定位并刷新数据
     */
    private void reloadWithLocation() {
        // On success the page-0 reload is delayed 500 ms on the main handler; on failure it runs
        // at once inside the listener callback. In both cases the list restarts at page 0 and the
        // loading view shows.
        LocationManager.getInstance().requestLocation(SameCityView.class.getSimpleName(), new LocationListener() {
            @Override
            public void onLocationSuccess(LocationInfo locationInfo) {
                if (locationInfo != null) {
                    IKLog.info("SameCityView IKLocation success!  latitude = " + locationInfo.latitude + " longitude = " + locationInfo.longitude);
                } else {
                    IKLog.info("SameCityView IKLocation success!  location = null ");
                }
                LocationReporter.reportLocation();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 0;
                        presenter.setLikeState(pageIndex, true);
                        loadingView.setVisibility(VISIBLE);
                    }
                }, 500);
            }

            @Override
            public void onLocationFailed(int error, String msg) {
                LocationReporter.reportLocation();
                pageIndex = 0;
                presenter.setLikeState(pageIndex, true);
                loadingView.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * No lifecycle handlers are registered; EventBus registration follows window attach and detach
     * instead.
     */
    @Override
    public void registerHandlers(LifecycleRegistry registry) {}

}
