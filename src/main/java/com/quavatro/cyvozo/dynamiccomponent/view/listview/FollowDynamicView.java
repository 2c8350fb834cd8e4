/*
 * Shows a pull-to-refresh feed of dynamic items in one of two modes, family or general follow
 * feed, chosen from the view arguments. initViews reads the arguments, then builds the presenter,
 * list, adapter, playback manager and two banner animations. The presenter answers through
 * showDynamics, setPageCount, showEmpty, showError and hideLoading. The scroll listener reports
 * exposure and stay times and asks for the next page near the end of the list, with loadPending
 * blocking overlapping requests until showDynamics clears it. Lifecycle callbacks pause, resume
 * and refresh playback and data, and EventBus handlers registered while attached control playback
 * and a placeholder item.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.listview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.hall.tabs.HallTabTrack;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.common.widget.UiDimens;
import com.quavatro.cyvozo.common.widget.base.InkeBaseWidgetView;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleRegistry;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.HomeHallHeaderAdapter;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.FollowDynamicContract;
import com.quavatro.cyvozo.dynamiccomponent.event.MessageWithText;
import com.quavatro.cyvozo.dynamiccomponent.event.PlaceholderHolder;
import com.quavatro.cyvozo.dynamiccomponent.event.TimedCount;
import com.quavatro.cyvozo.dynamiccomponent.event.FlagHolder;
import com.quavatro.cyvozo.dynamiccomponent.manager.BadgeCounter;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicPlayManager;
import com.quavatro.cyvozo.dynamiccomponent.presenter.FollowDynamicPresenter;
import com.quavatro.cyvozo.dynamiccomponent.utils.FeedViewReporter;
import com.quavatro.cyvozo.family.homepage.ui.FamilyHomeEmptyView;
import com.quavatro.cyvozo.logger.IKLog;

import com.wellara.core.framework.ServiceLocator;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import rx.functions.Action1;

public class FollowDynamicView extends InkeBaseWidgetView implements FollowDynamicContract.FollowView {
    private FollowDynamicContract.FollowPresenter presenter;
    private FlingSpeedRecycleView recyclerView;
    private LinearLayoutManager layoutManager;

    private HomeHallHeaderAdapter adapter;
    private FrameLayout rootLayout;
    private InkePullToRefresh pullToRefresh;
    private InkeLoadingView loadingView;
    private View emptyView;
    private FamilyHomeEmptyView familyEmptyView;

    /**
     * Scroll timing state: lastDragTime is stamped when a drag starts from rest, and lastIdleTime
     * when scrolling settles or the view resumes. wasIdle lets only the first DRAGGING state after
     * IDLE count as a new drag.
     */
    private long lastDragTime = 0;
    private long lastIdleTime = 0;
    private boolean wasIdle = true;

    /**
     * Receives false when an empty state is shown or setDontShowSendBtn is called, and true when
     * family items are shown.
     */
    public Action1<Boolean> sendBtnCallback;
    private boolean sendBtnHidden = false;

    private AttributeSet attrs;
    private boolean isFamily;

    /**
     * Set true before every presenter request and cleared only in showDynamics, so onScrolled
     * cannot fire another page load while one is outstanding.
     */
    private boolean loadPending = false;
    /**
     * Stamped on pause; zero means the view has never paused, and isRefreshDue then returns false.
     */
    private long lastRefreshTime = 0;
    private String source = null;
    private long familyId = 0;

    private TextView recTip;
    private ViewGroup recNumLayout;
    /**
     * Set true by loadData and retryRefresh, and reset only by showDynamics in family mode, so in
     * the general feed onResume calls loadData only once.
     */
    private boolean refreshing;

    /**
     * Reads tabKey on every call, so HallTabTrack sees the value readArguments assigns even if the
     * tracker was registered first.
     */
    private String getTabKey() {
        return tabKey;
    }

    @Override
    public void registerHandlers(LifecycleRegistry registry) {
        registry.register(new HallTabTrack(this, this::getTabKey));
    }

    public FollowDynamicView(Context context) {
        super(context);
    }

    public FollowDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
    }

    /**
     * Arguments must be read first because initViews2 branches on isFamily and hands tabKey to the
     * adapter.
     */
    @Override
    public void initViews() {
        readArguments();
        initViews2();
    }

    @Override
    public int getLayoutId() {
        return R.layout.component_tab_dynamic;
    }

    /**
     * Missing extras fall back to the Bundle defaults (false, null, 0), except TAB_KEY, which
     * defaults to "GUANZHUA_feed".
     */
    private void readArguments() {
        isFamily = getViewParam().extras.getBoolean("IS_FAMILY");
        source = getViewParam().extras.getString("SOURCE");
        familyId = getViewParam().extras.getLong("FAMILY_ID");
        tabKey = getViewParam().extras.getString("TAB_KEY", "GUANZHUA_feed");
    }

    private void initViews2() {
        presenter = new FollowDynamicPresenter(this);
        presenter.setLoadingMore(isFamily);
        emptyView = findViewById(R.id.view_empty_view);
        loadingView = findViewById(R.id.view_loading);

        pullToRefresh = findViewById(R.id.view_pull_refresh);
        pullToRefresh.setPtrHandler(new RefreshCheckHandler(pullToRefresh, 0) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull hides the new-item count banner with its fade, but the isRunning check
                // avoids restarting a fade already in progress.
                if (recNumLayout.getVisibility() == View.VISIBLE && !hideAnimator.isRunning()) {
                    hideAnimator.start();
                }
                refreshData("onRefreshBegin_fun");
            }

            @Override
            public boolean checkCanDoRefresh2(PtrFrameLayout frame, View content, View header) {
                if (isFamily) {//家族动态禁用下拉刷新
                    return false;
                }
                return super.checkCanDoRefresh2(frame, content, header);
            }
        });

        recyclerView = findViewById(R.id.view_recycler_view);
        recyclerView.setFlingSpeedY(0.7f);
        recyclerView.setItemAnimator(null);//关闭动画
        recyclerView.setHasFixedSize(true);//尺寸必须在adapter的内容改变时也不会改变

        if (isFamily) {
            rootLayout = findViewById(R.id.root_fl);
            recyclerView.setBackgroundResource(R.drawable.family_white_bg);
            familyEmptyView = findViewById(R.id.family_empty_view);
        } else {
            recyclerView.setPadding(0, 0, 0, UiDimens.oneDpWidth * 49);
        }
        layoutManager = new SafeLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter and the playback manager get the same source key: "family_feed" in family
        // mode, otherwise "GUANZHUA_feed".
        adapter = new HomeHallHeaderAdapter(getContext(), isFamily ? "family_feed" : "GUANZHUA_feed",
                tabKey, this);
        recyclerView.setAdapter(adapter);
        // The manager is built over the adapter's own data list, so it sees the same list instance
        // that showDynamics later clears and refills.
        feedController = DynamicPlayManager.createWithTrack(recyclerView, adapter.getData(), isFamily ? "family_feed" : "GUANZHUA_feed");
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                List<ItemData> list = adapter.getData();
                if (list == null) return;
                // Only the first drag after rest reports a stay time. For example, idle at 10,000
                // ms and a drag at 13,500 ms reports 3,500 ms for the visible range.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && wasIdle) {
                    lastDragTime = System.currentTimeMillis();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    // 上报空窗期
                    DynamicTrackReporter.reportNewShowStay(tabKey,
                            System.currentTimeMillis() - lastIdleTime,
                            list, first, last);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastIdleTime = System.currentTimeMillis();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    // Skips exposure when only one item is visible, or when both positions are
                    // NO_POSITION (-1), because last must exceed first.
                    if (last > first) {
                        FeedViewReporter.getInstance().reportExposure(first, last, list,"GUANZHUA_feed");
                    }
                    // The bounds skip NO_POSITION and any position past the list end; with first =
                    // -1 the loop ends at once because i >= 0 fails.
                    for (int i = first; i <= last && i >= 0 && i < list.size(); i++) {
                        ItemData itemData = list.get(i);
                        if (itemData != null && itemData.getData() instanceof DynamicMessageEntity) {
                            DynamicMessageEntity message = (DynamicMessageEntity) itemData.getData();
                            if (message != null && message.user != null) {

                                presenter.onPageScrolled(message.user.id, i);
                            }
                        }
                    }
                    //上报浏览动态
                    DynamicTrackReporter.reportNewShow(list, lastDragTime,
                            tabKey, first, last);
                }
                // Updated after handling, so the DRAGGING branch above sees the state before this
                // change.
                wasIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging triggers only on downward scrolls, once the last visible position is
                // within three of the end. With 20 items, reaching position 17 passes 17 >= 17,
                // and loadPending is set before the request so the next scroll event does not
                // repeat it.
                if (presenter.isEmpty()) {
                    return;
                }
                if (dy <= 0) {
                    return;
                }
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 3 && canLoadMore()) {
                    loadPending = true;
                    presenter.onFollowChanged(true, "recycleView_onScrolled", source, familyId);
                }
            }
        });

        initTipAnimators();
        initNumAnimators();
        // If a FlagHolder was posted sticky before this view existed, playback is stopped here.
        // This path always stops, whatever event.flag holds.
        Optional.ofNullable(EventBus.getDefault().getStickyEvent(FlagHolder.class))
                .ifPresent(this::onDynamicEvent);
    }

    private void onDynamicEvent(FlagHolder event) {
        feedController.stop();
    }

    private DynamicPlayManager feedController;

    public void setDontShowSendBtn() {
        sendBtnHidden = true;
        if (sendBtnCallback != null) {
            sendBtnCallback.call(false);
        }
    }

    /**
     * True only when no request is pending and presenter.isLoading() returns true.
     */
    private boolean canLoadMore() {
        return !loadPending && presenter.isLoading();
    }

    /**
     * tipShowAnimator slides recTip in and later out, and numHideAnimator plays only the show step
     * for recNumLayout. hideAnimator fades recNumLayout out and is started directly.
     */
    private AnimatorSet tipShowAnimator;
    private AnimatorSet numHideAnimator;
    private ValueAnimator hideAnimator;

    /**
     * Builds a two-step sequence: a 400 ms slide-in, then after a 1200 ms delay a 300 ms slide-up
     * that ends with the tip GONE. One run lasts about 1.9 s.
     */
    private void initTipAnimators() {
        recTip = findViewById(R.id.rec_tip);

        ValueAnimator anim1 = ValueAnimator.ofFloat(1).setDuration(400);
        anim1.addUpdateListener(this::onTipAnimationUpdate);
        anim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                recTip.setVisibility(View.VISIBLE);
                // Resets the top margin before the first frame, so a tip left offset by an earlier
                // run starts from a known state.
                ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) recTip.getLayoutParams();
                params1.setMargins(0, 0, 0, 0);
                recTip.setLayoutParams(params1);
            }
        });
        // Tension 6 pushes the animated value briefly above 1, so the tip dips slightly below its
        // resting place before settling at margin 0.
        anim1.setInterpolator(new OvershootInterpolator(6));

        ValueAnimator anim2 = ValueAnimator.ofFloat(1).setDuration(300);
        anim2.setStartDelay(1200);
        anim2.addUpdateListener(this::onTipHideUpdate);

        anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                recTip.setVisibility(View.GONE);
            }
        });
        tipShowAnimator = new AnimatorSet();
        tipShowAnimator.playSequentially(anim1, anim2);
    }

    /**
     * Alpha follows the linear fraction, while the margin follows the overshooting value. At value
     * 0.5 the top margin is -20 dp of the 40 dp distance, and at 1 it is 0.
     */
    private void onTipAnimationUpdate(ValueAnimator animation) {
        float percent = animation.getAnimatedFraction();
        recTip.setAlpha(percent);

        int distance = DensityUtils.dpToPx(getContext(), 40);
        float animatedValue = (Float) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recTip.getLayoutParams();
        params.setMargins(0, (int) (-distance + distance * animatedValue), 0, 0);
        recTip.setLayoutParams(params);
    }

    /**
     * Moves the tip from 0 to -40 dp over the fraction while its alpha stays at 1.
     */
    private void onTipHideUpdate(ValueAnimator animation) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recTip.getLayoutParams();
        params.setMargins(0, (int) (-DensityUtils.dpToPx(getContext(), 40) * animation.getAnimatedFraction()), 0, 0);
        recTip.setLayoutParams(params);
    }

    private void initNumAnimators() {
        recNumLayout = findViewById(R.id.rec_num_layout);

        ValueAnimator anim1 = ValueAnimator.ofFloat(1).setDuration(400);
        anim1.addUpdateListener(this::onNumAnimationUpdate);
        anim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                recNumLayout.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) recNumLayout.getLayoutParams();
                params1.setMargins(0, 0, 0, 0);
                recNumLayout.setLayoutParams(params1);
            }
        });
        anim1.setInterpolator(new OvershootInterpolator(6));

        hideAnimator = ValueAnimator.ofFloat(1).setDuration(300);
        hideAnimator.addUpdateListener(this::onNumFadeUpdate);

        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                recNumLayout.setVisibility(View.GONE);
            }
        });
        numHideAnimator = new AnimatorSet();
        numHideAnimator.playSequentially(anim1);
        // Tapping the banner fades it out, scrolls to the top and stops any pull refresh.
        recNumLayout.setOnClickListener(this::onNumClicked);
    }

    private void onNumAnimationUpdate(ValueAnimator animation) {
        float percent = animation.getAnimatedFraction();
        recNumLayout.setAlpha(percent);

        int distance = DensityUtils.dpToPx(getContext(), 40);
        float animatedValue = (Float) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recNumLayout.getLayoutParams();
        params.setMargins(0, (int) (-distance + distance * animatedValue), 0, 0);
        recNumLayout.setLayoutParams(params);
    }

    /**
     * Fades only alpha, from 1 to 0; the end listener then sets the layout GONE.
     */
    private void onNumFadeUpdate(ValueAnimator animation) {
        recNumLayout.setAlpha(1 - animation.getAnimatedFraction());
    }

    private void onNumClicked(View v) {
        // Ignores taps during the fade so the animation and the scroll-to-top are not repeated.
        if (hideAnimator.isRunning()) {
            return;
        }
        hideAnimator.start();
        onRefreshComplete();
    }

    /**
     * Shows the loading view and starts a full refresh, then marks the view as refreshing so
     * onResume does not call it again.
     */
    @Override
    public void loadData() {
        super.loadData();
        loadingView.setVisibility(View.VISIBLE);
        refreshData("refresh_fun");
        refreshing = true;
    }

    /**
     * In family mode the list keeps its scroll position; only the general feed jumps back to the
     * top.
     */
    @Override
    public void onRefreshComplete() {
        if (!isFamily) {
            recyclerView.scrollToPosition(0);
        }
        pullToRefresh.stopRefreshing();
    }

    /**
     * Sets loadPending so scroll paging waits for the answer, and hides the count banner at once
     * without its fade.
     */
    private void refreshData(String function) {
        loadPending = true;
        presenter.onFollowChanged(false, function, source, familyId);

        recNumLayout.setVisibility(GONE);
    }

    /**
     * In family mode this shows the family empty state; in the general feed it does nothing.
     */
    @Override
    public void hideLoading() {
        if (isFamily) {
            showFamilyEmpty();
        }
    }

    /**
     * The send button appears only if setDontShowSendBtn was never called, while the callback
     * hears false either way.
     */
    private void showFamilyEmpty() {
        familyEmptyView.setVisibility(VISIBLE);
        familyEmptyView.setNoticeText("成员还未发布动态～");
        if (!sendBtnHidden) {
            familyEmptyView.showSendDynamicButton();
        }
        if (sendBtnCallback != null) {
            sendBtnCallback.call(false);
        }
    }

    @Override
    public void showDynamics(boolean isAppend, String function, List<ItemData> dynamics) {
        loadPending = false;
        loadingView.setVisibility(View.GONE);
        pullToRefresh.stopRefreshing();
        if (CollectionUtils.isEmpty(dynamics)) {
            if (!isAppend) {
                if (isFamily) {
                    showFamilyEmpty();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (isAppend) {
                adapter.addAll(dynamics);
            } else {
                // Clearing and refilling keeps the same list instance, which the playback manager
                // also holds.
                adapter.getData().clear();
                adapter.getData().addAll(dynamics);

                adapter.notifyDataSetChanged();

                List<ItemData> list = adapter.getData();
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                // Uses the same last > first guard as the scroll listener before reporting
                // exposure.
                if (last > first) {
                    DynamicTrackReporter.reportNewShow(list, lastDragTime,
                            tabKey, first, last);
                    FeedViewReporter.getInstance().reportExposureWithDelay(list, "GUANZHUA_feed", layoutManager);
                }

                // The presenter's current page number is passed as the new-item count for the tip.
                onPullRefreshed(function, presenter.getCurrentPage());

                feedController.releasePlayer();
                feedController.playDelayed(200);
            }
            if (isFamily) {
                familyEmptyView.setVisibility(View.GONE);
                if (sendBtnCallback != null) {
                    sendBtnCallback.call(true);
                }
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        // Only family mode clears refreshing; the general feed leaves it set.
        if (isFamily) {
            refreshing = false;
        }
    }

    @Override
    public void setPageCount(int pageCount) {
        // A positive count shows the count banner; zero or a negative count does nothing.
        if (pageCount > 0) {
            showNumLayout(pageCount);
        }
    }

    /**
     * Each resume loads data if not yet refreshing, resets the idle stamp and resumes playback. If
     * BadgeCounter is enabled it always scrolls to the top, refreshes and returns early, skipping
     * presenter.refresh(). Otherwise it refreshes only when isRefreshDue holds.
     */
    @Override
    public void onResume() {
        super.onResume();
        IKLog.verbose("FollowDynamicView", "onResume");
        if (!refreshing) {
            loadData();
        }
        lastIdleTime = System.currentTimeMillis();
        feedController.resumeFromSuspend();
        ServiceLocator.getInstance().postEvent("event_dynamic_update", Boolean.FALSE, 0);
        feedController.playDelayed(200);
        if (BadgeCounter.getInstance().isEnabled()) {
            if (!isFamily) {
                recyclerView.scrollToPosition(0);
            }
            refreshData("onResume_fun");
            return;
        } else {
            if (isRefreshDue()) {
                if (!isFamily) {
                    recyclerView.scrollToPosition(0);
                }
                refreshData("onResume_fun");
            }
        }
        presenter.refresh();
    }

    /**
     * Suspends playback and stamps the pause time that isRefreshDue compares against.
     */
    @Override
    public void onPause() {
        super.onPause();
        feedController.suspend();
        recordRefreshTime();
        presenter.loadMore();
    }

    /**
     * Stops the playback manager before releasing the adapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        feedController.destroy();
        adapter.release();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is guarded, so repeated attaches register this view with EventBus only
        // once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (isFamily) {
            // Family mode insets the refresh container by 6 dp on each side and 10 dp at the
            // bottom.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pullToRefresh.getLayoutParams();
            params.leftMargin = UiDimens.oneDpWidth * 6;
            params.rightMargin = UiDimens.oneDpWidth * 6;
            params.bottomMargin = UiDimens.oneDpWidth * 10;
            pullToRefresh.setLayoutParams(params);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Keep
    public void onEventMainThread(MessageWithText event) {
        if (event == null) return;
        if (event.message == null) return;
        if (!"GUANZHUA_feed".equals(event.text)) {
            return;
        }
        if (feedController != null) {
            feedController.releasePlayer();
            feedController.playDelayed(200);
        }
    }

    public void onEventMainThread(PlaceholderHolder holder) {
        if (feedController != null) {
            feedController.releasePlayer();
        }
    }

    /**
     * count 1 removes the placeholder, scrolls to the top and refreshes after timestamp
     * milliseconds, with negative values treated as 0. count 2 rebinds the placeholder, count 3
     * only removes it, and other values are ignored.
     */
    public void onEventMainThread(TimedCount timedCount) {
        final int placeholderIndex = adapter.findPlaceholderPosition();
        // Captured before any removal, so the range notify reaches the old end. With the
        // placeholder at 0 and 10 items, it notifies range (0, 10).
        final int count = adapter.getItemCount();
        switch (timedCount.count) {
            case 1:
                if (placeholderIndex != RecyclerView.NO_POSITION && placeholderIndex < count) {
                    adapter.remove(placeholderIndex);
                    adapter.notifyItemRangeChanged(placeholderIndex, count - placeholderIndex);
                }
                scrollToPositionSafely(0);
                long delay = timedCount.timestamp >= 0 ? timedCount.timestamp : 0;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData("STATUS_FINISH");
                    }
                }, delay);
                break;

            case 2:
                if (placeholderIndex != RecyclerView.NO_POSITION && placeholderIndex < count) {
                    adapter.notifyItemChanged(placeholderIndex);
                }
                break;

            case 3:
                if (placeholderIndex != RecyclerView.NO_POSITION && placeholderIndex < count) {
                    adapter.remove(placeholderIndex);
                    adapter.notifyItemRangeChanged(placeholderIndex, count - placeholderIndex);
                }
                break;
        }
    }

    /**
     * While the layout is frozen, this retries every 200 ms with no limit, then scrolls once it is
     * unfrozen.
     */
    private void scrollToPositionSafely(final int position) {
        if (recyclerView.isLayoutFrozen()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToPositionSafely(position);
                }
            }, 200);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    public void onPullRefreshed(String function, int numTips) {
        // Only refreshes started on resume or by a pull post the update event.
        if ("onResume_fun".equals(function) || "onRefreshBegin_fun".equals(function)) {
            ServiceLocator.getInstance().postEvent("event_dynamic_update", Boolean.FALSE, 0);
        }
        if (numTips > 0) {
            showNumTip(numTips);
        }
    }


    /**
     * A tip already animating is left alone, and the new count is dropped rather than queued.
     */
    public void showNumTip(int numTips) {
        if (tipShowAnimator.isRunning()) {
            return;
        }
        String text = AppContext.getString(R.string.dynamic_num_tip, BadgeCounter.formatBadgeCount(numTips));
        recTip.setText(text);
        tipShowAnimator.start();
    }

    public void showNumLayout(int pageCount) {
        // The banner is shown only when it is neither already visible nor mid show-animation.
        if (numHideAnimator.isRunning() || recNumLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        numHideAnimator.start();
    }


    public void onEventMainThread(FlagHolder event) {
        if (event == null) return;
        // Flag true resumes playback and false stops it; nothing happens before feedController
        // exists.
        Optional.ofNullable(feedController).ifPresent(c -> applyDynamicEvent(event, c));
    }

    private static void applyDynamicEvent(FlagHolder event, DynamicPlayManager c) {
        if (event.flag) {
            c.resume();
        } else {
            c.stop();
        }
    }

    @Override
    public void showError(int position, String room_id) {
        // Writes room_id into the entity at a valid position. The item there is cast to
        // DynamicMessageEntity, and types 32 and 33 are updated without a rebind.
        if (adapter != null && adapter.getData() != null && position >= 0 && position < adapter.getData().size()) {
            ItemData itemData = (ItemData) adapter.getData().get(position);
            DynamicMessageEntity entity = (DynamicMessageEntity) itemData.getData();
            entity.room_id = room_id;
            if (entity.type != 32 && entity.type != 33) {
                adapter.notifyItemChanged(position);
            }
        }
    }


    @Override
    public void showEmpty() {
        // Only family mode shows the retry state; the retry button routes to retryRefresh.
        if (isFamily) {
            familyEmptyView.setVisibility(View.VISIBLE);
            familyEmptyView.setRefreshVisibility(View.VISIBLE);
            familyEmptyView.setClickListener(this::retryRefresh);
            if (sendBtnCallback != null) {
                sendBtnCallback.call(false);
            }
        }
    }

    /**
     * Does what loadData does, without calling the superclass.
     */
    private void retryRefresh() {
        loadingView.setVisibility(View.VISIBLE);
        refreshData("refresh_fun");
        refreshing = true;
    }

    private void recordRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Due after five minutes, 300,000 ms, since the last pause. A pause at 1,000,000 ms and a
     * resume at 1,250,000 ms gives 250,000 ms, which is not due.
     */
    private boolean isRefreshDue() {
        long now = System.currentTimeMillis();
        if (lastRefreshTime != 0 && now - lastRefreshTime >= 1000 * 60 * 5) { //默认五分钟刷新
            return true;
        }
        return false;
    }
}
