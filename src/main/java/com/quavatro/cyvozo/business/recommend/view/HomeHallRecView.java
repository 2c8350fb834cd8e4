/*
 * Drives the recommended-cards tab of the home hall: it builds a card list inside a
 * pull-to-refresh frame under a collapsing app bar, asks HomeRecPresenter for feeds, and renders
 * what the presenter hands back through showRecResult, showCards and refreshCards. User input
 * flows through the pull handler and the preloadCallback object into presenter requestFeed calls,
 * each typed by a small integer: pull, scroll, long-press and reaching the list end. Results come
 * back to replace or append to the shared cards list, and each change is followed by an adapter
 * notify. The refreshing, loadingMore and pendingTrack flags tie those paths together, while
 * EventBus events and tab lifecycle calls start, pause and resume auto refresh, preview and
 * tracking. initViews must run before the other handlers, since they read the views and helpers it
 * creates.
 */
package com.quavatro.cyvozo.business.recommend.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;
import com.quavatro.cyvozo.business.element.pv.ElementPVPresenter;
import com.quavatro.cyvozo.business.element.pv.ElementPVView;
import com.quavatro.cyvozo.business.element.pv.LegacyTrackers;
import com.quavatro.cyvozo.business.hall.HomeHallFragment;
import com.quavatro.cyvozo.business.hall.config.CountdownTimer;
import com.quavatro.cyvozo.business.hall.config.NotchUtil;
import com.quavatro.cyvozo.business.hall.event.BannerRefreshEvent;
import com.quavatro.cyvozo.business.hall.event.FloatEntryClickEvent;
import com.quavatro.cyvozo.business.hall.event.HallRefreshEvent;
import com.quavatro.cyvozo.business.hall.event.TabCheckedEvent;
import com.quavatro.cyvozo.business.hall.preview.PreviewHelper;
import com.quavatro.cyvozo.business.hall.tabs.HallRecTabSkinHolder;
import com.quavatro.cyvozo.business.hall.tabs.HallTabTrack;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.event.HallIndexEvent;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.login.event.LoginAccountChangedEvent;
import com.quavatro.cyvozo.business.recommend.HomeRecView;
import com.quavatro.cyvozo.business.recommend.model.HomeHallRecNetManager;
import com.quavatro.cyvozo.business.recommend.model.HomeHallRecDataManager;
import com.quavatro.cyvozo.business.recommend.model.RecommendCache;
import com.quavatro.cyvozo.business.recommend.presenter.HomeRecPresenter;
import com.quavatro.cyvozo.business.recommend.view.dislike.DisLikeLayerView;
import com.quavatro.cyvozo.business.recommend.view.dislike.DisLikeTipLayerView;
import com.quavatro.cyvozo.business.recommend.view.head.HomeHallRecTopHeaderView;
import com.quavatro.cyvozo.business.recommend.view.widget.HallPullRefreshHeaderView;
import com.quavatro.cyvozo.business.recommend.view.widget.HomeHallLoadMoreView;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabManager;
import com.quavatro.cyvozo.business.user.account.guide.view.PhoneBindGuideView;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.common.widget.base.InkeBaseWidgetView;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleRegistry;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicGetHall;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecCardDislike;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.meelivevideo.utilities.FastServerSelector;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Implements ElementPVView and HomeRecView so the presenters can call back into it, and
 * OnCardItemNeedChangeListener so the dislike layer can report a successful dislike or a chosen
 * reason.
 */
public class HomeHallRecView extends InkeBaseWidgetView implements ElementPVView, HomeRecView, DisLikeLayerView.OnCardItemNeedChangeListener {

    /**
     * Starts true; a false value makes the next onTabResume do nothing but set it back to true, so
     * setting it false skips exactly one resume. Being static, it is shared by every instance of
     * this view.
     */
    public static boolean skipNextResume = true;
    private View rootLayoutWrapper;
    private HomeRecPresenter recPresenter;
    private TextView emptyView;
    private SafeGridLayoutManager layoutManager;
    /**
     * Created in the field initializer with this view as its ElementPVView, so it exists before
     * initViews; scheduleShow(1) follows a full card load and scheduleShow(0) follows each scroll
     * stop.
     */
    private ElementPVPresenter pvTracker = new ElementPVPresenter(this);
    private Random random = new Random();
    /**
     * Set by startScroll in preloadCallback; refresh() subtracts it from the current time to get
     * the reported duration when pendingTrack is set.
     */
    private long lastScrollTime = 0;
    private long lastRefreshTime = -1;
    private long lastPreloadTime = 0;
    /**
     * Also cleared by refreshCards; only the non-empty branch of showCards clears it, so an empty
     * result leaves it set.
     */
    private boolean refreshing = false;
    /**
     * Set when scrolling stops and cleared by refresh(); while set, refresh() reports the time
     * since the last scroll start instead of its fixed default duration.
     */
    private boolean pendingTrack = false;
    /**
     * Guards against overlapping load-more requests: set by loadMoreData and by appendCards' retry
     * on an empty page, cleared at the start of showRecResult and appendCards, and checked by
     * canLoadMore and canRefreshPartData.
     */
    private boolean loadingMore = false;
    private HomeHallListContainer listContainer;
    private HeaderFooterCardAdapter adapter;
    private FlingSpeedRecycleView recyclerView;
    private AppBarLayout appBarLayout;
    private InkeLoadingView loadingView;
    private InkePullToRefresh pullRefresh;
    /**
     * Starts as an empty model rather than null, so requestCards and canLoadMore can read offset
     * and has_more before the first response; showRecResult replaces it with each non-null result,
     * and onTabReload with the container's model.
     */
    private HomeRecResultModel lastResult = new HomeRecResultModel();
    /**
     * The list object handed out by the list container, not a copy made here; every change below
     * is made in place on it and followed by an adapter notify call, and exposureHelper is given
     * the same list.
     */
    private List<HomeRecCard> cards;
    private PreviewHelper previewManager;

    private AnimatorSet tipAnimatorSet;
    private TextView recTipView;
    private DisLikeLayerView dislikeLayer;

    private DisLikeTipLayerView dislikeTipLayer;
    /**
     * maybeShowDislikeTip returns at once while this is true; showDislikeTipAt sets it true before
     * posting the tip.
     */
    private boolean dislikeTipShown = true;
    private View chasmView;
    /**
     * Last index received from HallIndexEvent; onTabResume does its work only while it is 0.
     */
    private int hallState;
    private HomeHallRecTopHeaderView topHeaderView;
    /**
     * Minimum vertical scroll per event, in pixels, before onScrolled hides or shows the top
     * header; 4 dp, so 12 px on a density-3 screen. Field initializers run after the super
     * constructor, so getContext() is available here.
     */
    private int scrollThreshold = DensityUtils.dpToPx(getContext(), 4);
    private boolean hasShown;
    private HomeHallLoadMoreView loadMoreView;
    private CardVisibilityHelper exposureHelper;
    private CountdownTimer retryTimer;
    private View networkErrorView;
    /**
     * Session id of HomeHallRecNetManager captured in initViews; refreshIfHostChanged compares the
     * current id against it.
     */
    private String lastNetManagerKey;

    public HomeHallRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeHallRecView(Context context) {
        this(context, null);
    }

    @Override
    public void registerHandlers(LifecycleRegistry registry) {
        // HallTabTrack gets a method reference rather than the current value, so each call reads
        // tabKey as it stands then, including a value assigned later by onViewParamsSet.
        registry.register(new HallTabTrack(this, this::getTabKey));
        registry.register(new HallRecTabSkinHolder(this));
    }

    @Override
    public void initViews() {
        // Runs first because it assigns adapter, layoutManager, recyclerView, cards and
        // exposureHelper, which the rest of this view reads.
        initListContainer();
        // When the timer fires it calls requestRecData; checkNetwork below may start it, so it has
        // to exist before that call.
        retryTimer = new CountdownTimer(this::requestRecData);
        recPresenter = new HomeRecPresenter(this, tabKey);
        // Created once here and reused for every long-press; removeTipViews reads it without a
        // null check, so nothing that calls removeTipViews may run before this line.
        dislikeLayer = new DisLikeLayerView(getContext());
        dislikeLayer.setOnCardItemNeedChangeListener(this);

        initPullRefresh();

        appBarLayout = findViewById(R.id.view_app_bar);
        // The cast picks the OnOffsetChangedListener overload for the method reference.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onAppBarOffsetChanged);

        rootLayoutWrapper = findViewById(R.id.root_view);
        loadingView = findViewById(R.id.inke_loading);

        emptyView = findViewById(R.id.list_emptyview);

        PhoneBindGuideView phoneBindGuideView = findViewById(R.id.phone_bind_guide_view);
        phoneBindGuideView.setFrom(0);
        phoneBindGuideView.onViewParamsSet();

        initTipAnimators();

        networkErrorView = findViewById(R.id.network_error);
        checkNetwork();

        recPresenter.requestDislikeReplace();
        topHeaderView = findViewById(R.id.rec_tabs_container);

        lastNetManagerKey = HomeHallRecNetManager.sessionId;
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0), and
        // reaching offset 0 also re-shows the top header.
        pullRefresh.setPullRefreshEnable(verticalOffset == 0);
        if (verticalOffset == 0) {
            topHeaderView.show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_hall_rec;
    }

    private void initPullRefresh() {
        chasmView = findViewById(R.id.fl_hallRecChasm_view);
        pullRefresh = findViewById(R.id.pull_refresh);
        HallPullRefreshHeaderView headerView = new HallPullRefreshHeaderView(getContext());
        headerView.setShowDefaultBackGround(false);
        pullRefresh.setHeaderView(headerView);
        pullRefresh.addPtrUIHandler(headerView);
        pullRefresh.disableWhenHorizontalMove(true);

        pullRefresh.setPtrHandler(new RefreshCheckHandler(pullRefresh, 0) {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the RecyclerView rather than the content view passed in, so a pull starts
                // only when the list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                removeTipViews();
                long now = System.currentTimeMillis();
                // A second pull within 1000 ms of the last accepted one makes no request: it only
                // stops the refresh indicator. lastRefreshTime starts at -1, so the first pull is
                // always accepted. Math.abs also treats a backwards clock jump of under a second
                // as too soon.
                if (-1 != lastRefreshTime && Math.abs(now - lastRefreshTime) < 1000) {
                    //短时间内多次刷新
                    pullRefresh.stopRefreshing();
                    return;
                }
                lastRefreshTime = now;
                // Passes the last visible adapter position minus the header count, which is a card
                // index; with 2 headers and position 9 visible last, 7 is sent.
                int firstVisiblePosition = layoutManager.findLastVisibleItemPosition() - adapter.getHeaderCount();
                recPresenter.requestFeed(3, firstVisiblePosition, 0);

                // This is set after the request is issued and cleared in showCards() or
                // onTabReload(). While it is true, long-press opens no dislike layer.
                refreshing = true;

                HomeSubTabManager.getInstance().reload();

                HomeHallRecDataManager.getInstance().loadTopNews();
            }
        });
        pullRefresh.setPtrIndicator(new PtrIndicator() {
            @Override
            protected void onUpdatePos(int refresPos, int offsetToRefresh) {
                super.onUpdatePos(refresPos, offsetToRefresh);
                if (chasmView != null) {
                    // Sets the gap view's height to the current pull offset on each position
                    // update, so the gap grows and shrinks with the pull.
                    chasmView.getLayoutParams().height = refresPos;
                    chasmView.requestLayout();
                }
            }
        });
    }

    private void detachContainer(HomeHallListContainer container, FrameLayout layout) {
        // A view that already has a parent cannot be added to another, so the container's current
        // parent is emptied first and then the target layout is cleared; the cast assumes that
        // parent is a FrameLayout.
        if (container.getParent() != null) {
            ((FrameLayout) container.getParent()).removeAllViews();
        }
        layout.removeAllViews();
    }

    private void attachContainer(FrameLayout layout) {
        // Adds the container as the only child, since detachContainer emptied the layout.
        layout.addView(listContainer);
    }

    private void trackHallGet(String from, HttpResponse2<HomeRecResultModel> response) {
        // A null response sends no tracking event.
        if (response == null) {
            return;
        }

        TrackBasicGetHall trackResponse = new TrackBasicGetHall();
        trackResponse.errcode = response.getErrorCode() + "";

        HomeRecResultModel result = response.getResultEntity();
        // Error code and card count are sent as strings; a missing result or card list counts as 0
        // cards.
        trackResponse.size = Integer.toString(result == null || result.cards == null ? 0 : result.cards.size());
        TrackDispatcher.track(trackResponse);

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("sendHallGetTrack() from=%s %s", from, JsonUtils.toJson(trackResponse));
        }
    }

    private void initListContainer() {
        listContainer = new HomeHallListContainer(getContext(), tabKey, "recommend");
        // A response cached earlier is taken once and the cache is cleared at once, so a later
        // build of this view loads from the network instead of reusing it.
        HttpResponse2<HomeRecResultModel> cachedHomeRecResultModel = RecommendCache.getInstance().getLastResponse();
        RecommendCache.getInstance().setLastResponse(null);
        if (cachedHomeRecResultModel != null) {
            listContainer.requestData(cachedHomeRecResultModel);
            trackHallGet("HomeRecDataHelper", cachedHomeRecResultModel);
        } else {
            // Without a cached response the data arrives later through this callback, and the list
            // container fills itself from it.
            HomeHallRecDataManager.getInstance().loadHomeHallRec(new HomeHallRecDataManager.HomeHallRecCallback() {
                @Override
                public void homeHallRecCallBack(HttpResponse2<HomeRecResultModel> responseLive) {
                    listContainer.requestData(responseLive);
                    trackHallGet("requestHomeHallRec", responseLive);
                }
            });
        }
        // This plain callback is set first and set again further down with the preview helper's
        // wrapper around the same callback.
        listContainer.setPreloadRecycleViewCallBack(preloadCallback);
        adapter = listContainer.getHomeHallRecAdapter();
        cards = listContainer.getmData();
        loadMoreView = listContainer.getHomeHallLoadMoreView();
        layoutManager = listContainer.getLayoutManager();
        recyclerView = listContainer.getRecyclerView();
        // The header count is read once here; the helper gets the shared cards list, so it sees
        // later in-place changes.
        exposureHelper = new CardVisibilityHelper(recyclerView, adapter.getHeaderCount());
        exposureHelper.setCards(cards);

        FrameLayout layout = findViewById(R.id.recylceview_flyt);
        detachContainer(listContainer, layout);
        attachContainer(layout);
        NotchUtil.adjustMarginForStatusBar(getContext(), findViewById(R.id.container));

        previewManager = new PreviewHelper(getContext(), tabKey, "recommend");
        listContainer.setPreloadRecycleViewCallBack(previewManager.wrapCallback(preloadCallback));

        previewManager.attach(recyclerView, new PreviewHelper.PreviewHost() {
            @Override
            protected Optional<HomeRecCard> getCardCache(int position) {
                HomeRecCard card = null;
                // Negative positions return an empty Optional. For a public_live card whose
                // channel holds cards, the first channel card is copied into live_info before
                // returning, so the preview reads live data from the usual field; the card object
                // itself is changed, not a copy.
                if (position >= 0) {
                    card = adapter.getCard(position);
                    if (card != null && card.data != null && "public_live".equals(card.data.redirect_type)
                        && card.data.channel != null && !CollectionUtils.isEmpty(card.data.channel.cards)) {
                        card.data.live_info = card.data.channel.cards.get(0);
                    }
                }
                return Optional.ofNullable(card);
            }

            @Override
            protected ViewGroup getContainer() {
                // The preview is placed in the list's parent; null is returned when the list has
                // no parent.
                if (recyclerView.getParent() != null) {
                    return (ViewGroup) recyclerView.getParent();
                }
                return null;
            }
        });
    }

    public void addRecyclerViewOnScrollListener(RecyclerView.OnScrollListener recyclerViewOnScrollListener) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        }
    }

    public void removeRecyclerViewOnScrollListener(RecyclerView.OnScrollListener recyclerViewOnScrollListener) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(recyclerViewOnScrollListener);
        }
    }

    public int getRecyclerViewLastVisPos() {
        // Returns 0 when the layout manager is not yet set, otherwise whatever the layout manager
        // reports.
        int pos = 0;
        if (layoutManager != null) {
            pos = layoutManager.findLastVisibleItemPosition();
        }
        return pos;
    }

    @Override
    public void onViewParamsSet() {
        super.onViewParamsSet();
        Bundle extras = getViewParam().extras;
        // Without extras, tabKey keeps its current value; with extras but no TAB_KEY entry, it
        // becomes recommend.
        if (extras != null) {
            tabKey = extras.getString("TAB_KEY", "recommend");
        }
    }

    public void saveDislikeTip() {
        // Each call appends the formatted current date and a '#' separator to the stored string,
        // so after two calls it holds two date entries, each ended by '#'; nothing here trims it.
        PreferenceStore.StringPreference key = PreferenceStore.of("HomeHallRec_Dislike_Tip", "");
        String old = key.get();
        key.set(old + DateTimeUtils.formatFullDate(System.currentTimeMillis()) + "#");
    }

    private void initTipAnimators() {
        recTipView = findViewById(R.id.rec_tip);
        // Fade-in phase: 400 ms, with the value ending at 1; onAnimationStart makes the tip
        // visible and resets its margins before the first update.
        ValueAnimator fadeInAnim = ValueAnimator.ofFloat(1).setDuration(400);
        fadeInAnim.addUpdateListener(this::onTipFadeUpdate);
        fadeInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                recTipView.setVisibility(VISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recTipView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                recTipView.setLayoutParams(params);
            }
        });
        // Overshoot with tension 6 drives the value past 1 and back, so the tip briefly sits lower
        // than its resting place.
        fadeInAnim.setInterpolator(new OvershootInterpolator(6));
        // Slide-up phase waits 1500 ms after the fade-in ends, runs for 200 ms and hides the tip
        // when done.
        ValueAnimator slideUpAnim = ValueAnimator.ofFloat(1).setDuration(200);
        slideUpAnim.setStartDelay(1500);
        slideUpAnim.addUpdateListener(this::onTipSlideUpdate);
        slideUpAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                recTipView.setVisibility(GONE);
            }
        });
        tipAnimatorSet = new AnimatorSet();
        // Played in sequence, so the slide-up's start delay counts from the end of the fade-in.
        tipAnimatorSet.playSequentially(fadeInAnim, slideUpAnim);
    }

    private void onTipFadeUpdate(ValueAnimator fadeInAnim) {
        // Alpha follows the animated fraction. The top margin is height times the value minus
        // height, with height 40 dp: at density 3 (120 px) a value of 0 gives -120, 0.5 gives -60,
        // 1 gives 0, and an overshoot value of 1.1 gives 12, pushing the tip slightly down.
        recTipView.setAlpha(fadeInAnim.getAnimatedFraction());
        int height = DensityUtils.dpToPx(getContext(), 40);
        float m = (float) fadeInAnim.getAnimatedValue();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recTipView.getLayoutParams();
        params.setMargins(0, (int) (height * m - height), 0, 0);
        recTipView.setLayoutParams(params);
    }

    private void onTipSlideUpdate(ValueAnimator slideUpAnim) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recTipView.getLayoutParams();
        // Moves the top margin from 0 to minus 40 dp as the fraction goes from 0 to 1; at density
        // 3 a fraction of 0.5 gives -60 px.
        params.setMargins(0, (int) (-DensityUtils.dpToPx(getContext(), 40) * slideUpAnim.getAnimatedFraction()), 0, 0);
        recTipView.setLayoutParams(params);
    }


    private int getLoadmorethreshod() {
        // The presenter's card count serves as the load-more look-ahead in canLoadMore: loading
        // starts once the last visible position is within that many items of the end.
        return recPresenter.getCardCount();
    }

    @Override
    public void onTabReload() {
        // A hidden tab does nothing.
        if (hidden) {
            return;
        }

        // Jumps to the top and drops any pending refreshing state before asking for a fresh feed
        // with type 0, position 0 and offset 0.
        recyclerView.scrollToPosition(0);
        refreshing = false;
        boolean listHasData = adapter != null && !CollectionUtils.isEmpty(adapter.getData());
        // With data on screen, the list stays visible and lastResult is resynced from the
        // container; with an empty list, the loading view covers the tab until showRecResult hides
        // it.
        if (listHasData) {
            rootLayoutWrapper.setVisibility(VISIBLE);
            if (listContainer != null) {
                lastResult = listContainer.getHomeRecResultModel();
            }
        } else {
            loadingView.show();
            rootLayoutWrapper.setVisibility(GONE);
        }
        recPresenter.requestFeed(0, 0, 0);
        super.onTabReload();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Called on every attach; in this view clearCards only starts the pull-to-refresh
        // animation.
        clearCards();
        // EventBus rejects a second registration of the same subscriber, so the check keeps
        // repeated attaches from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (recPresenter != null) {
            // Reattaches the presenter that onDetachedFromWindow detached, so results can reach
            // this view again.
            recPresenter.attachView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes onAttachedToWindow, and also releases the preview and cancels the retry timer so
        // it no longer calls requestRecData.
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (recPresenter != null) {
            recPresenter.detachView();
        }
        if (previewManager != null) {
            previewManager.release();
        }
        if (retryTimer != null) {
            retryTimer.cancel();
        }
    }

    @Override
    public void onTabResume() {
        super.onTabResume();
        if (!skipNextResume) {
            skipNextResume = true;
            return;
        }
        // Only while hallState is 0; other hall indexes leave the tab untouched.
        if (hallState != 0) {
            return;
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        int headerCount = adapter.getHeaderCount();
        // The presenter's resume hook runs only after the tab has been shown once or the presenter
        // has refreshed, and it gets visible card indexes with the headers subtracted.
        if (hasShown || recPresenter.lastRefreshTime > 0) {
            recPresenter.onResume(firstVisible - headerCount, lastVisible - headerCount);
        }
        // Auto refresh is scheduled only while the first visible item is still within the headers,
        // that is, while the list is at its top.
        if (firstVisible <= headerCount) {
            recPresenter.scheduleAutoRefresh();
        }
        hasShown = true;
        if (previewManager != null) {
            previewManager.onResume();
        }
        if (exposureHelper != null) {
            exposureHelper.onScrollIdle();
        }
    }

    @Override
    public void onTabPause() {
        super.onTabPause();
        // Mirrors onTabResume: tips are removed, auto refresh is cancelled, and tracking and
        // preview are paused; exposureHelper is put in its scrolling state, which onTabResume ends
        // with onScrollIdle.
        removeTipViews();
        if (recPresenter != null) {
            recPresenter.cancelAutoRefresh();
            recPresenter.onPause();
        }
        if (pvTracker != null) {
            pvTracker.onPause();
        }
        if (previewManager != null) {
            previewManager.onPause();
        }
        exposureHelper.onScrolling();
    }

    private boolean isAtTop() {
        // This counts as the top only when both the hall fragment's scroll state and the list are
        // idle. Background card replacement in showCards() depends on it.
        return HomeHallFragment.scrollState == 0 && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    public void showEmptyView() {
        // Hides the banner and arc header inside the container along with showing the empty text;
        // hideEmptyView restores them.
        emptyView.setVisibility(VISIBLE);
        if (listContainer != null) {
            View homeBanner = listContainer.findViewById(R.id.main_header_iv);
            if (homeBanner != null) {
                homeBanner.setVisibility(GONE);
            }
            View homeHallRecArcHeaderView = listContainer.getHomeHallRecArcHeaderView();
            if (homeHallRecArcHeaderView != null) {
                homeHallRecArcHeaderView.setVisibility(GONE);
            }
        }
    }

    public void hideEmptyView() {
        // Acts only when the empty view is showing, so headers hidden for other reasons are not
        // turned back on here.
        if (emptyView.getVisibility() == VISIBLE) {
            emptyView.setVisibility(GONE);
            if (listContainer != null) {
                View homeBanner = listContainer.findViewById(R.id.main_header_iv);
                if (homeBanner != null) {
                    homeBanner.setVisibility(VISIBLE);
                }
                View homeHallRecArcHeaderView = listContainer.getHomeHallRecArcHeaderView();
                if (homeHallRecArcHeaderView != null) {
                    homeHallRecArcHeaderView.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public void setRefreshing(boolean isFromBanner) {
        // A banner-triggered call only scrolls to the top and stops the pull animation; it makes
        // no request.
        if (isFromBanner) {
            scrollListToTop();
            return;
        }
        if (recyclerView == null) {
            return;
        }
        // Otherwise it marks refreshing, expands the bar, returns to the top, stops the preview,
        // removes tips and requests a type 3 feed like a pull refresh, but without the one-second
        // throttle of onRefreshBegin and without loading top news.
        refreshing = true;

        appBarLayout.setExpanded(true);
        recyclerView.scrollToPosition(0);
        if (previewManager != null) {
            previewManager.stopPreviewAfter(8);
        }
        removeTipViews();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition() - adapter.getHeaderCount();
        recPresenter.requestFeed(3, lastVisiblePosition, 0);

        HomeSubTabManager.getInstance().reload();
    }

    @Override
    public void clearCards() {
        if (pullRefresh != null) {
            pullRefresh.startRefreshing();
        }
    }

    public void onEventMainThread(TabCheckedEvent event) {
        // Applies unless both keys are set and differ, ignoring case: an event with a null key, or
        // this view with a null tabKey, always toggles pull-to-refresh here.
        if (!(tabKey != null && event.tabKey != null && !tabKey.equalsIgnoreCase(event.tabKey))) {
            if (pullRefresh != null) {
                pullRefresh.setPullRefreshEnable(event.checked);
            }
        }
    }

    public void onEventMainThread(NetworkChangeEvent event) {
        checkNetwork();
    }

    public void onEventMainThread(LoginAccountChangedEvent event) {
        // isFastClick keyed on this view throttles account and banner events together to one per
        // second; the check that follows only scrolls to the top when the session changed.
        if (!ClickUtils.isFastClick(TimeUnit.SECONDS.toMillis(1), this)) {
            refreshIfHostChanged();
        }
    }

    public void onEventMainThread(BannerRefreshEvent event) {
        if (!ClickUtils.isFastClick(TimeUnit.SECONDS.toMillis(1), this)) {
            refreshIfHostChanged();
        }
    }

    public void refreshIfHostChanged() {
        // An empty captured id disables the check. A different current session id scrolls the list
        // to the top and issues no request.
        if (TextUtils.isEmpty(lastNetManagerKey)) {
            return;
        }
        boolean isChanged = !lastNetManagerKey.equals(HomeHallRecNetManager.sessionId);
        if (isChanged) {
            scrollListToTop();
        }
    }

    protected void checkNetwork() {
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            // The retry timer starts only when the error view goes from hidden to shown, so
            // repeated no-network events do not restart it.
            if (networkErrorView.getVisibility() == GONE) {
                networkErrorView.setVisibility(VISIBLE);
                retryTimer.start(2000);
            }
        } else if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK) {
            networkErrorView.setVisibility(GONE);
            retryTimer.cancel();
        }
        IKLog.info("checkNetWork", "NetworkState == " + Network.getNetworkMode().ordinal());
    }

    public void requestRecData() {
        // Errors are routed to swallow, so a failed retry changes nothing and the error view stays
        // up.
        HomeHallRecNetManager.requestSubTabsDefault()
            .subscribe(this::onRecDataLoaded, HomeHallRecView::swallow);
    }

    private void onRecDataLoaded(HttpResponse2 response) {
        // Only a response with a result entity clears the error view and cancels the retry timer;
        // a null or empty response leaves both as they are.
        if (response == null || response.getResultEntity() == null) {
            return;
        }
        networkErrorView.setVisibility(GONE);
        retryTimer.cancel();
    }

    /**
     * 预加载链接
     */
    private void preloadLiveStreams(List<HomeRecCard> hallCards) {
        if (CollectionUtils.isEmpty(hallCards)) {
            return;
        }
        try {
            ArrayList<String> streams = new ArrayList<>();
            // Collects stream addresses only from cards with cover style 1 or 2, live_info
            // present, a non-empty stream_addr and optimal equal to 0. For cards [style 1, optimal
            // 0], [style 3], [style 2, optimal 1], only the first address is sent. An empty list
            // is still passed on as a zero-length array, and any exception is printed and dropped.
            for (HomeRecCard card : hallCards) {
                if (card == null || card.cover == null || (card.cover.style != 1 && card.cover.style != 2)) {
                    continue;
                }
                if (card.data == null || card.data.live_info == null) {
                    continue;
                }
                LiveModel liveModelTemp = card.data.live_info;
                if (!TextUtils.isEmpty(liveModelTemp.stream_addr) && liveModelTemp.optimal == 0) {
                    streams.add(liveModelTemp.stream_addr);
                }
            }
            String streamAddrs[] = new String[streams.size()];
            FastServerSelector.getInstance().preloadLiveStream(streams.toArray(streamAddrs));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {
        // Only cards with a cover are reported; a negative first position means nothing is laid
        // out, and the method stops.
        if (CollectionUtils.isEmpty(cards)) {
            return;
        }
        ArrayList<HomeRecCard> show = new ArrayList<>();
        SafeGridLayoutManager staggeredGridLayoutManager = layoutManager;
        if (staggeredGridLayoutManager == null) {
            return;
        }
        int first = staggeredGridLayoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first < 0) {
            return;
        }
        for (int i_pos = first; i_pos <= last; i_pos++) {
            HomeRecCard card = adapter.getCard(i_pos);
            if (card != null && card.cover != null) {
                show.add(card);
            }
        }
        // pvDuration defaults to 10 * 1000 * 1000 = 10,000,000; after a scroll stop (pendingTrack)
        // it is the milliseconds since startScroll, for example 2500 when the scroll began 2.5 s
        // earlier.
        long pvDuration = 10 * 1000 * 1000;
        if (pendingTrack) {
            pvDuration = System.currentTimeMillis() - lastScrollTime;
        }
        if (show.size() != 0) {
            HallTrackReporter.reportRecCardShow(show, pvDuration, tabKey, "0");
        }
        // Cleared even when nothing was reported, so the next call falls back to the default
        // duration.
        pendingTrack = false;
    }

    @Override
    public void scrollToTop() {
        scrollListToTop();
        HallTrackReporter.reportTabRefresh(tabKey, "3");
    }

    private void scrollListToTop() {
        // Scrolls, stops the preview, expands the app bar and ends any pull animation; it does
        // nothing before initViews has set recyclerView.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            if (previewManager != null) {
                previewManager.stopPreviewAfter(8);
            }
            appBarLayout.setExpanded(true);
            if (pullRefresh != null) {
                pullRefresh.stopRefreshing();
            }
        }
    }

    public void onEventMainThread(HallIndexEvent event) {
        if (event != null) {
            // A null event leaves hallState unchanged.
            hallState = event.index;
        }
    }

    @Override
    public void showRecResult(HomeRecResultModel data, boolean loadMore) {
        // Clears loadingMore before branching, so both the append and replace paths allow the next
        // load-more.
        loadingMore = false;
        // Load-more results are appended without touching the loading view; refresh results hide
        // it, show the root and replace the list.
        if (data != null) {
            lastResult = data;
            if (loadMore) {     //加载更多，追加到列表
                appendCards(data.cards);
            } else {        //刷新，替换列表
                loadingView.hide();
                rootLayoutWrapper.setVisibility(VISIBLE);
                showCards(data.cards);
            }
        } else {
            // With no data, the previous lastResult is redrawn, so a failed refresh shows the last
            // known cards rather than clearing the list.
            loadingView.hide();
            rootLayoutWrapper.setVisibility(VISIBLE);
            if (lastResult != null) {
                showCards(lastResult.cards);
            }
        }
    }

    private void showCards(List<HomeRecCard> cardList) {
        // The shared list is emptied first; an empty or null new list leaves it empty, hides the
        // footer, shows the empty view and leaves refreshing as it was.
        cards.clear();
        if (CollectionUtils.isEmpty(cardList)) {
            loadMoreView.hideAll();
            adapter.notifyDataSetChanged();
            showEmptyView();
        } else {
            hideEmptyView();
            if (listContainer != null) {
                // The incoming list is passed to insertTopNews and the headers are refreshed
                // before its cards are copied into the shared list.
                listContainer.insertTopNews(cardList);
                listContainer.refreshHeader();
            }
            topHeaderView.refresh();
            cards.addAll(cardList);

            // The footer state depends on whether the presenter has more data, and it is set
            // before the adapter redraws.
            updateLoadMoreState();

            adapter.notifyDataSetChanged();
            // After a non-empty redraw, auto refresh is rescheduled, a page view is scheduled,
            // refreshing ends, the dislike tip may be placed, live streams are preloaded and
            // exposureHelper gets onScrollIdle.
            recPresenter.scheduleAutoRefresh();
            pvTracker.scheduleShow(1);
            if (refreshing) {
                refreshing = false;
            }

            maybeShowDislikeTip(cardList);
            preloadLiveStreams(cardList);
            exposureHelper.onScrollIdle();
        }
        // Both branches end here, and this call only hides any preview.
        showLoading();
    }

    private void maybeShowDislikeTip(List<HomeRecCard> cardList) {
        // Needs at least 4 cards. Index 3 is used when its cover style is 1 to 5; otherwise the
        // first such card from index 4 on. With six cards styled 7, 7, 7, 7, (no cover), 2, the
        // tip goes to index 5; with none in range, no tip is shown.
        if (dislikeTipShown) {
            return;
        }
        if (cardList.size() <= 3) {
            return;
        }
        HomeRecCard card = cardList.get(3);
        if (card != null && card.cover != null && card.cover.style >= 1 && card.cover.style <= 5) {
            showDislikeTipAt(3);
            return;
        }
        int len = cardList.size();
        for (int i = 4; i < len; i++) {
            card = cardList.get(i);
            if (card == null || card.cover == null) continue;
            if (card.cover.style >= 1 && card.cover.style <= 5) {
                showDislikeTipAt(i);
                break;
            }
        }
    }

    public void showDislikeTipAt(int pos) {
        // Marks the tip as shown at once, even though it is placed later; the layer is created on
        // first use and then reused.
        dislikeTipShown = true;
        if (dislikeTipLayer == null) {
            dislikeTipLayer = new DisLikeTipLayerView(getContext());
        }
        // Posted to the list so the lookup runs after pending layout, when the item view for the
        // position may exist.
        recyclerView.post(() -> showDislikeTipView(pos));
    }

    private void showDislikeTipView(int pos) {
        // Converts the card index to an adapter position by adding the header count; nothing
        // happens if the item is not laid out or is not a ViewGroup.
        View view = layoutManager.findViewByPosition(adapter.getHeaderCount() + pos);
        if (view instanceof ViewGroup) {
            int width = view.getMeasuredWidth() - view.getPaddingLeft() - view.getPaddingRight();
            int height = view.getMeasuredHeight() - view.getPaddingTop() - view.getPaddingBottom();
            // Any tip or dislike layer is removed first, so the reused layer has no parent when
            // added. Its size is the item's measured size minus padding, and the date is saved
            // only when the tip was actually added.
            removeTipViews();
            ((ViewGroup) view).addView(dislikeTipLayer, new RelativeLayout.LayoutParams(width, height));
            saveDislikeTip();
        }
    }

    private void appendCards(ArrayList<HomeRecCard> cardList) {
        loadingMore = false;
        if (!CollectionUtils.isEmpty(cardList)) {
            // The insert start is the header count plus the card count, read before cards are
            // added.
            int insertStart = adapter.getHeaderCount() + cards.size();
            cards.addAll(cardList);
            adapter.notifyItemRangeInserted(insertStart, cardList.size());
            exposureHelper.onScrollIdle();
            preloadLiveStreams(cardList);
        } else {
            // An empty page while the presenter still reports more data triggers the next page at
            // once, with loadingMore set so canLoadMore does not issue a second one; the position
            // sent is the last visible adapter position minus 1.
            if (recPresenter.hasData()) {
                loadingMore = true;
                requestCards(4, layoutManager.findLastVisibleItemPosition() - 1);
            }
        }
        // The footer is updated after either branch.
        updateLoadMoreState();
    }

    private void requestCards(int type, int lastVisibleItem) {
        // Paging uses the offset of the last result, or 0 if lastResult has been set to null.
        if (lastResult != null) {
            recPresenter.requestFeed(type, lastVisibleItem, lastResult.offset);
        } else {
            recPresenter.requestFeed(type, lastVisibleItem, 0);
        }
    }

    private void updateLoadMoreState() {
        // The footer shows loading while the presenter has more data and the finished state
        // otherwise; canLoadMore stops once the finished state shows.
        if (recPresenter.hasData()) {
            loadMoreView.showLoadMore();
        } else {
            loadMoreView.showLoadFinish();
        }
    }

    @Override
    public void showCards(List<HomeRecCard> list, int sec_pos, int columnSize) {
        // Replaces the list in the background only when nothing is scrolling and the first visible
        // item is past the headers, so a list at its top is left alone. sec_pos and columnSize are
        // not read.
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int headerCount = adapter.getHeaderCount();
        boolean needUpdate = isAtTop() && firstVisiblePos > headerCount;
        if (needUpdate) {
            if (listContainer != null) {
                listContainer.insertTopNews(list);
            }
            // While the preview helper says the preview should not stop, the top news is still
            // inserted but the cards stay as they are.
            if (previewManager != null && !previewManager.shouldStopPreview(recyclerView)) {
                return;
            }
            cards.clear();
            cards.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshCards() {
        if (layoutManager == null || recPresenter == null) {
            return;
        }
        int firstVisibleView = layoutManager.findFirstVisibleItemPosition();
        int headerCount = adapter.getHeaderCount();
        // At the top (first visible item within the headers), it requests a type 1 feed for the
        // visible cards, then returns to position 0 and clears refreshing; elsewhere it does
        // nothing.
        if (firstVisibleView <= headerCount) {
            //列表在顶部时，才去拉取数据
            removeTipViews();

            int lastVisiblePos = layoutManager.findLastVisibleItemPosition() - headerCount;
            recPresenter.requestFeed(1, lastVisiblePos, 0);

            recyclerView.scrollToPosition(0);
            refreshing = false;
        }
    }

    @Override
    public void showLoading() {
        // Only hides the preview; it shows no loading indicator.
        if (previewManager != null) {
            previewManager.hidePreview();
        }
    }

    /**
     * 处理不喜欢后的刷新机制
     */
    @Override
    public void onDislikeSuccess(int pos, HomeRecCard card) {
        // The card passed in is ignored; the replacement comes from the presenter at the same
        // index. A null replacement leaves the list untouched and shows no toast.
        card = recPresenter.getCard(pos);
        if (card == null) return;
        // Removing and then adding at pos swaps the card in place, and only that adapter row,
        // header count plus pos, is redrawn.
        cards.remove(pos);
        cards.add(pos, card);
        adapter.notifyItemChanged(adapter.getHeaderCount() + pos);
        //给用户一个提示
        ToastUtils.show(getContext().getResources().getString(R.string.dislike_delete_tip));

        // pv 统计
        if (card.data != null && card.data.live_info != null) {
            LiveModel item = card.data.live_info;
            // The position is reported 1-based, and a missing creator is sent as 0.
            LegacyTrackers.sendRecCardDislikePv(tabKey, item.id,
                item.creator == null ? "0" : String.valueOf(item.creator.id),
                String.valueOf(pos + 1), card.data.token);
        }
        showLoading();
    }

    @Override
    public void onDislikeReason(String reason, int pos, HomeRecCard card) {
        trackDislike(reason, pos, card);
    }

    private void removeTipViews() {
        // Detaches the dislike layer and the dislike tip from whatever item view holds them; a
        // layer with no parent is left alone.
        if (dislikeLayer.getParent() != null) {
            ((ViewGroup) dislikeLayer.getParent()).removeView(dislikeLayer);
        }
        if (dislikeTipLayer != null && dislikeTipLayer.getParent() != null) {
            ((ViewGroup) dislikeTipLayer.getParent()).removeView(dislikeTipLayer);
        }
    }

    private void trackDislike(String reason, int pos, HomeRecCard card) {
        TrackRecCardDislike trackRecCardDislike = new TrackRecCardDislike();
        trackRecCardDislike.tab_key = tabKey;
        trackRecCardDislike.dislike = reason;
        // Needs card.cover and card.data to be non-null; if either is null, a NullPointerException
        // is thrown here.
        int cardStyle = card.cover.style;
        trackRecCardDislike.obj_type = String.valueOf(cardStyle);
        String recText = "0";
        // Style 1 or 2 reports the live id, viewer count, creator id and the first cover element's
        // text; style 5 reports the first ticker link; any other style reports the channel's tab
        // key. rec_text stays 0 unless a style 1 or 2 card has a non-empty first element, and pos
        // is 1-based.
        if (cardStyle == 1 || cardStyle == 2) {
            if (card.data.live_info != null) {
                trackRecCardDislike.obj_id = card.data.live_info.id;
                trackRecCardDislike.online_user = String.valueOf(card.data.live_info.online_users);
                if (card.data.live_info.creator != null) {
                    trackRecCardDislike.obj_uid = String.valueOf(card.data.live_info.creator.id);
                }
            }
            if (card.cover.elements != null && card.cover.elements.size() > 0 &&
                !TextUtils.isEmpty(card.cover.elements.get(0).text)) {
                recText = card.cover.elements.get(0).text;
            }
        } else if (cardStyle == 5) {
            if (!CollectionUtils.isEmpty(card.data.ticker)) {
                trackRecCardDislike.obj_id = card.data.ticker.get(0).link;
            }
        } else if (card.data.channel != null) {
            trackRecCardDislike.obj_key = card.data.channel.tab_key;
        }
        trackRecCardDislike.pos = String.valueOf(pos + 1);
        trackRecCardDislike.token = card.data.token;
        trackRecCardDislike.rec_text = recText;
        TrackDispatcher.track(trackRecCardDislike);
    }

    public void onEventMainThread(HallRefreshEvent event) {
        // Pauses the preview if the helper exists; FloatEntryClickEvent below resumes it.
        Optional.ofNullable(previewManager)
            .ifPresent(PreviewHelper::pausePreview);
    }

    public void onEventMainThread(FloatEntryClickEvent event) {
        Optional.ofNullable(previewManager)
            .ifPresent(PreviewHelper::resumePreview);
    }

    /**
     * Error consumer for requestRecData: failures are dropped, leaving the error view and the
     * retry timer unchanged.
     */
    private static void swallow(Throwable ignore) {
        // do nothing
    }

    private String getTabKey() {
        return tabKey;
    }

    /**
     * Callback through which the list container reports scrolling, long-press and load-more; it
     * caches visible positions for its other methods.
     */
    private HomeHallListContainer.IPreloadRecycleViewCallBack preloadCallback
        = new HomeHallListContainer.IPreloadRecycleViewCallBack() {
        // Visible adapter positions cached by onScrolled; both start at 0, and refreshPartData
        // treats -1 as nothing visible.
        int firstVisibleItems;
        int lastVisibleItems;

        @Override
        public void onLoadFinishClick() {
            scrollListToTop();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            firstVisibleItems = layoutManager.findFirstVisibleItemPosition();
            lastVisibleItems = layoutManager.findLastVisibleItemPosition();
            // Moves smaller than scrollThreshold leave the header alone. At 4 dp = 12 px, dy 20
            // with the header visible hides it, dy -20 while the list settles after a fling shows
            // it again, and dy 8 does nothing; while the finger drags upward, the header stays
            // hidden.
            if (Math.abs(dy) > scrollThreshold) {
                if (dy > 0 && topHeaderView.getVisibility() == View.VISIBLE) {
                    topHeaderView.hide();
                } else if (dy < 0 && topHeaderView.getVisibility() == View.GONE
                    && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    topHeaderView.show();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int dy) {
            // The dy parameter holds the new scroll state. At idle, a first completely visible
            // position of 0 expands the app bar with animation.
            if (dy == RecyclerView.SCROLL_STATE_IDLE) {
                int firstViewPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstViewPos == 0) {
                    appBarLayout.setExpanded(true, true);
                }
            }
            if (dy == RecyclerView.SCROLL_STATE_IDLE) {
                // Also at idle: auto refresh is rescheduled if the list is at the top,
                // pendingTrack is set so refresh() reports the time since the scroll began, a page
                // view is scheduled and exposureHelper is told the list is idle.
                if (firstVisibleItems <= adapter.getHeaderCount()) {
                    recPresenter.scheduleAutoRefresh();
                }
                if (pvTracker != null) {
                    pendingTrack = true;
                    pvTracker.scheduleShow(0);
                }
                exposureHelper.onScrollIdle();
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup v, int pos) {
            // No dislike layer during a refresh or on a header row; returning false leaves the
            // long-press unhandled.
            if (refreshing) {
                return false;
            }
            removeTipViews();
            if (v != null) {
                // Adapter position minus header count gives the card index into the shared list.
                int cardPos = pos - adapter.getHeaderCount();
                if (cardPos < 0) return false;
                dislikeLayer.setCardData(cardPos, cards.get(cardPos));
                // Layout params are created only once, from the first item pressed; later presses
                // reuse that size.
                if (dislikeLayer.getLayoutParams() == null) {
                    int width = v.getMeasuredWidth() - v.getPaddingLeft() - v.getPaddingRight();
                    int height = v.getMeasuredHeight() - v.getPaddingTop() - v.getPaddingBottom();
                    dislikeLayer.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                }
                if (dislikeLayer.getVisibility() != View.VISIBLE) {
                    dislikeLayer.setVisibility(View.VISIBLE);
                }
                // removeTipViews above detached the layer from any earlier item, so it has no
                // parent when added here. The press log uses the adapter position, not the card
                // index.
                v.addView(dislikeLayer);
                LegacyTrackers.sendRecCardPressLog(tabKey, String.valueOf(pos));
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void startScroll() {
            // A new scroll removes tips, cancels auto refresh and stamps lastScrollTime for
            // refresh().
            removeTipViews();
            recPresenter.cancelAutoRefresh();
            lastScrollTime = System.currentTimeMillis();
        }

        @Override
        public boolean canLoadMore() {
            //不要去显示更多的loadmore时
            if (loadingMore) {
                return false;
            }
            if (CollectionUtils.isEmpty(cards)) {
                return false;
            }
            // Loading needs a last visible position above 0 and within getLoadmorethreshod() items
            // of the end. With 40 items and a threshold of 10, position 25 gives 35 < 40 and
            // stops; position 31 gives 41 and goes on.
            if (lastVisibleItems <= 0 || (lastVisibleItems + getLoadmorethreshod()) < adapter.getItemCount()) {
                return false;
            }
            if (loadMoreView.isShowingLoadFinish()) {
                //所有数据动态加载完毕
                return false;
            }
            // has_more of 0 switches the footer to finished, so later calls stop at the check
            // above.
            if (lastResult != null && lastResult.has_more == 0) {
                //所有直播间数据加载完毕
                loadMoreView.showLoadFinish();
                return false;
            }
            return true;
        }


        @Override
        public void loadMoreData() {
            // loadingMore stays set until showRecResult or appendCards clears it, so canLoadMore
            // refuses further pages meanwhile; the position sent is a card index.
            loadingMore = true;
            int lastVisibleItemPos = lastVisibleItems - adapter.getHeaderCount();
            requestCards(4, lastVisibleItemPos);
        }

        @Override
        public boolean canRefreshPartData() {
            // Range refresh is refused while a page is loading.
            return !loadingMore;
        }

        @Override
        public void refreshPartData() {
            // Skips when either cached position is -1; otherwise it asks for a type 2 refresh of
            // the visible card range with the headers subtracted, so positions 3 to 8 with 2
            // headers become 1 to 6.
            if (-1 == firstVisibleItems || -1 == lastVisibleItems) {
                return;
            }
            int headerCount = adapter.getHeaderCount();
            recPresenter.requestCardRange(2,
                new int[]{firstVisibleItems - headerCount,
                    lastVisibleItems - headerCount});
        }
    };

}
