/*
 * Hosts the followed-lives tab: a two-column grid fed by a presenter, a header of count tabs and a
 * sort toggle, pull-to-refresh, a dropping "new friends" banner, inline preview playback and
 * exposure reporting. `initViews` wires everything, and most other methods dereference what it
 * creates, so it must run first. Data flows from `updateData`/`requestData` into the presenter,
 * which calls back `showLives`, `showLiveCounts` and `onFriendNumChanged`. Resume and pause
 * restart or stop presenter polling, preview and exposure tracking, and use `IdleTimer` marks to
 * decide whether to reload from the top. EventBus events, received while attached, either scroll
 * to the recommendation section or start a pull refresh.
 */
package com.quavatro.cyvozo.business.follow.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.follow.live.FollowLiveContract;
import com.quavatro.cyvozo.business.follow.live.event.FollowLiveSectionEvent;
import com.quavatro.cyvozo.business.follow.live.event.FollowLiveStateEvent;
import com.quavatro.cyvozo.business.follow.live.presenter.FollowLivePresenter;
import com.quavatro.cyvozo.business.follow.track.FollowTrackKt;
import com.quavatro.cyvozo.business.hall.preview.PreviewHelper2;
import com.quavatro.cyvozo.business.hall.tabs.HallTabTrack;
import com.quavatro.cyvozo.business.hall.timer.IdleTimer;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.recommend.view.CardVisibilityHelper;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.common.widget.base.InkeBaseWidgetView;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleRegistry;
import com.quavatro.cyvozo.logger.IKLog;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class FollowLivingView extends InkeBaseWidgetView implements
        FollowLiveContract.FollowLiveView, FollowLivingHeadView.FollowTabListener {
    /**
     * 位于该view未初始化时有resume事件
     */
    private boolean firstResume = true;
    /**
     * 是否为默认选中的tab
     */
    private boolean defaultSelectTab;
    // =========================================
    //  UI 控件(~_~)
    // =========================================
    private View emptyView;
    /**
     * Shown by `refresh` and hidden again only when `showLives` delivers a result.
     */
    private InkeLoadingView loadingView;
    private InkePullToRefresh pullToRefresh;
    private FlingSpeedRecycleView recyclerView;
    private FollowLivingHeadView headView;
    private SafeGridLayoutManager layoutManager;
    private FollowLivingAdapter adapter;
    // =========================================
    //  业务
    // =========================================
    private FollowLiveContract.FollowLivePresenterContract presenter = new FollowLivePresenter(this);
    /**
     * Created at the end of `initViews`; the null checks elsewhere cover calls that arrive before
     * that.
     */
    private PreviewHelper2 previewHelper;
    /**
     * Given the adapter's own data list; `showLives` mutates that list in place instead of
     * replacing it.
     */
    private CardVisibilityHelper exposureHelper;

    public FollowLivingView(Context context) {
        super(context);
    }

    public FollowLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * tabKey is set in initViews from the TAB_KEY extra, so it can be unset before initViews
     * runs.
     */
    private String getTabKey() {
        return this.tabKey;
    }

    @Override
    public void registerHandlers(LifecycleRegistry registry) {
        // Passing a method reference lets the tracker read `tabKey` when it needs it, after
        // `initViews` has set it.
        registry.register(new HallTabTrack(FollowLivingView.this, FollowLivingView.this::getTabKey));
    }

    @Override
    public void initViews() {
        this.tabKey = this.getViewParam().extras.getString("TAB_KEY", "GUANZHUA_feed");
        // Defaults to true, which makes the first `onResume` skip its reload.
        this.defaultSelectTab = this.getViewParam().extras.getBoolean("is_default_select_tab", true);

        this.emptyView = findViewById(R.id.view_empty_view);
        this.loadingView = findViewById(R.id.view_loading);
        this.headView = findViewById(R.id.follow_living_head_root_view);
        // The listener is set before `resetTabs`; `resetTabs` does not call back, so no scroll or
        // refresh happens here.
        this.headView.setFollowListener(this);
        headView.resetTabs();
        this.pullToRefresh = findViewById(R.id.view_pull_refresh);
        this.pullToRefresh.setPtrHandler(new RefreshCheckHandler(pullToRefresh, 0) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A manual pull hides the preview, then fetches friends and recommendations with
                // cache disabled.
                FollowLivingView.this.pausePreview();
                FollowLivingView.this.updateData(false);
                IdleTimer.getInstance().markThird();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the list cannot scroll further up, that is, when it
                // is at the top.
                return !FollowLivingView.this.recyclerView.canScrollVertically(-1);
            }
        });
        this.recyclerView = findViewById(R.id.view_recycler_view);
        this.recyclerView.setItemAnimator(null);// 禁用动画
        this.recyclerView.setLayoutManager(this.layoutManager = new SafeGridLayoutManager(getContext(), 2));
        this.recyclerView.setAdapter(this.adapter = new FollowLivingAdapter(getContext(), this.tabKey));
        // The listed view types take both columns; every other type takes one column, so those
        // items pair up two per row. For example, type 4 items at positions 6 and 7 share a row.
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = FollowLivingView.this.adapter.getItemViewType(position);
                switch (type) {
                    case 1:
                    case 2:
                    case 3:
                        return layoutManager.getSpanCount();
                }
                switch (type) {
                    case 5:
                    case 6:
                    case 7:
                        return layoutManager.getSpanCount();
                }
                switch (type) {
                    case 999:
                    case 1000:
                    case 1001:
                        return layoutManager.getSpanCount();
                }
                switch (type) {
                    case 1004:
                    case 1005:
                    case 1006:
                    case 1007:
                        return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        this.recyclerView.addItemDecoration(new SpacingItemDecoration());
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                try {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 停止滑动时, 更新首个可见的item
                        int first = Math.max(FollowLivingView.this.layoutManager.findFirstVisibleItemPosition(), 0);
                        if (adapter.getItemViewType(first) == 2) {
                            adapter.notifyItemChanged(first);
                        }
                        reportExposure();
                        exposureHelper.onScrollIdle();
                    }
                    // This runs on every scroll-state change, not only on idle. Live kinds 1 and 6
                    // highlight the party tab, 2 and 7 the fm tab, and 0 the living tab. Anything
                    // else passes 3, which clears all highlights.
                    int first = Math.max(FollowLivingView.this.layoutManager.findFirstVisibleItemPosition(), 0);
                    int type = adapter.getLiveKind(first);
                    if (type == 6 || type == 1) {
                        headView.selectTab(1);
                    } else if (type == 7 || type == 2) {
                        headView.selectTab(2);
                    } else if (type == 0) {
                        headView.selectTab(0);
                    } else {
                        headView.selectTab(3);
                    }
                } catch (Exception e) {
                    // Any exception from the adapter lookups is logged and swallowed, so scrolling
                    // continues.
                    IKLog.errorWithThrowable(e, "FollowLivingView onScrollStateChanged");
                }
            }
        });
        // 初始化曝光工具类
        this.exposureHelper = new CardVisibilityHelper(recyclerView, 0);
        // Shares the adapter's data list with the exposure helper so both see the same items.
        this.exposureHelper.setItems(adapter.getData());
        // 初始化对象动画
        initAnimations();
        // 初始化预览播放工具类
        this.initPreview(this.tabKey);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tab_living;
    }

    // 初始化预览播放
    private void initPreview(String tab) {
        this.previewHelper = new PreviewHelper2(getContext(), tab, "GUANZHUA");
        this.previewHelper.attach(recyclerView, new PreviewHelper2.PreviewHost() {
            @Override
            protected ViewGroup getContainer() {
                // Returns null while the list is not attached to a parent.
                return recyclerView.getParent() == null ? null : (ViewGroup) recyclerView.getParent();
            }

            @Override
            protected Optional<HomeRecCard> getCardAt(int position) {
                HomeRecCard card = null;
                if (position >= 0) {
                    card = adapter.getRecCard(position);
                    // For a card whose redirect type is "public_live" and whose channel has cards,
                    // the first channel card is written into `live_info` before the card is handed
                    // to the preview helper. Negative positions yield an empty Optional.
                    if (card != null && card.data != null
                            && TextUtils.equals("public_live", card.data.redirect_type)
                            && card.data.channel != null
                            && !CollectionUtils.isEmpty(card.data.channel.cards)) {
                        card.data.live_info = card.data.channel.cards.get(0);
                    }
                }
                return Optional.ofNullable(card);
            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
        IKLog.verbose("FollowLivingView: refresh: ");
        // Unlike a pull refresh, this path shows the loading view and allows cached data.
        loadingView.setVisibility(VISIBLE);
        updateData(true);
        IdleTimer.getInstance().markThird();
    }

    public void pullRefresh() {
        IKLog.verbose("FollowLivingView: pullRefresh: 表示执行下拉刷新");
        // Scrolling to 0 also highlights the living tab and stops the preview before the refresh
        // indicator starts.
        scrollToPosition(0);
        pullToRefresh.startRefreshing();
    }

    private void updateData(boolean loadCache) {
        // The friends request carries the header's current sort mode, so a sort toggle followed by
        // a refresh fetches in the new order.
        this.presenter.requestFriendLives(loadCache, false, headView.getFollowCurrentType());
        IKLog.verbose("FollowLivingView", "updateData: followLivingHeadView.getFollowCurrentType()" + headView.getFollowCurrentType());
        this.presenter.requestRecommendLives(loadCache);
        // Relies on `initAnimations` having assigned `recNumLayout`; any pending banner is hidden
        // on every reload.
        recNumLayout.setVisibility(GONE);
    }


    @Override
    public void showLives(List<ItemData> dataList) {
        IKLog.verbose("FollowLivingView", "refreshData: ");
        loadingView.setVisibility(GONE);
        pullToRefresh.stopRefreshing();
        // Captured before the list is replaced, so it records whether the adapter was empty before
        // this result.
        boolean isEmpty = CollectionUtils.isEmpty(adapter.getData());
        // A null or empty result shows the empty view and clears the adapter. Otherwise the list
        // is replaced in place and any preview is hidden because item positions may have changed.
        if (CollectionUtils.isEmpty(dataList)) {
            emptyView.setVisibility(VISIBLE);
            adapter.clear();
        } else {
            emptyView.setVisibility(GONE);
            adapter.getData().clear();
            adapter.getData().addAll(dataList);
            adapter.notifyDataSetChanged();
            exposureHelper.onScrollIdle();

            if (previewHelper != null) {
                previewHelper.hidePreview();
            }
        }
        // Only the first result after an empty list is reported from here. `post` defers the
        // report until after layout, so visible positions reflect the new items.
        if (isEmpty) post(FollowLivingView.this::reportVisibleItems);
    }

    private void reportVisibleItems() {
        reportExposure();
    }

    @Override
    public void onFriendNumChanged() {
        this.showRecNum();
    }

    private void reportExposure() {
        // Both positions may be -1 when nothing is laid out, and they are passed on unchanged.
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        FollowTrackKt.reportFollowShow(adapter.getData(), firstPos, lastPos);
    }

    // ############################ recommend ##############################
    private ViewGroup recNumLayout;
    private AnimatorSet expandAnimatorSet;

    private void initAnimations() {
        this.recNumLayout = findViewById(R.id.rec_num_layout);
        // The expand animation runs for 400 ms through an overshoot interpolator. Its update
        // listener slides the banner down from one banner height above its place while fading it
        // in.
        ValueAnimator expandAnimator = ValueAnimator.ofFloat(1f).setDuration(400);
        expandAnimator.addUpdateListener(this::onExpandUpdate);
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Makes the banner visible and zeroes its margins before the first update frame
                // moves it.
                FollowLivingView.this.recNumLayout.setVisibility(VISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recNumLayout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                recNumLayout.setLayoutParams(params);
            }
        });
        expandAnimator.setInterpolator(new OvershootInterpolator(6.0f));
        // The collapse animation only fades the banner for 300 ms and then hides it. Alpha is
        // restored by the next expand, which sets alpha from its own fraction.
        ValueAnimator collapseAnimator = ValueAnimator.ofFloat(1f).setDuration(300);
        collapseAnimator.addUpdateListener(this::onCollapseUpdate);
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                FollowLivingView.this.recNumLayout.setVisibility(GONE);
            }
        });
        this.expandAnimatorSet = new AnimatorSet();
        this.expandAnimatorSet.playSequentially(expandAnimator);
        // The collapse animator is captured by the click lambda because no field holds it.
        this.recNumLayout.setOnClickListener(v -> FollowLivingView.this.onRecNumClick(collapseAnimator, v));
    }

    private void onExpandUpdate(ValueAnimator animation) {
        //添加渐变的动画
        recNumLayout.setAlpha(animation.getAnimatedFraction());
        // The banner height is taken as 40dp. For example, at 3 px per dp that is 120px, and an
        // animated value of 0.25 gives a top margin of -120 + 30 = -90px. Values above 1 from the
        // overshoot push the margin briefly positive.
        int recNumHeight = DensityUtils.dpToPx(getContext(), 40);
        float fraction = (float) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recNumLayout.getLayoutParams();
        int topMargin = (int) (-recNumHeight + recNumHeight * fraction);
        params.setMargins(0, topMargin, 0, 0);
        recNumLayout.setLayoutParams(params);
    }

    private void onCollapseUpdate(ValueAnimator animation) {
        //添加渐变的动画
        recNumLayout.setAlpha(1 - animation.getAnimatedFraction());
    }

    private void onRecNumClick(ValueAnimator collapseAnimator, View v) {
        // The refresh starts even when a collapse is already running; only the collapse restart is
        // skipped.
        this.pullRefresh();
        if (collapseAnimator.isRunning()) return;
        collapseAnimator.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The default tab's first resume is skipped once. After that, if `IdleTimer` reports the
        // second mark as expired, the view jumps to the top and reloads friends and
        // recommendations without cache. Otherwise only friends are requested, with the
        // presenter's second flag set.
        if (this.defaultSelectTab && this.firstResume) {
            this.firstResume = false;
        } else {
            if (IdleTimer.getInstance().isSecondExpired()) {
                scrollToPosition(0);
                updateData(false);
                IdleTimer.getInstance().markThird();
            } else {
                requestData();
            }
        }

        // Polling, preview and exposure tracking resume on every resume, including the skipped
        // first one.
        presenter.startPolling();
        if (previewHelper != null) previewHelper.onResume();
        this.exposureHelper.onScrollIdle();
        if (!CollectionUtils.isEmpty(adapter.getData())) {
            reportExposure();
        }
    }

    /**
     * The only request path that passes true as the presenter's second flag; recommendations are
     * not requested.
     */
    public void requestData() {
        presenter.requestFriendLives(false, true, headView.getFollowCurrentType());
    }

    public void reload() {
        scrollToPosition(0);
        // Goes back to the top and asks the presenter for cached lives without a network request
        // from this view.
        presenter.loadCachedLives();
    }

    private void scrollToPosition(int position) {
        // Only a scroll to 0 forces the living tab highlight; other targets leave it to the scroll
        // listener.
        if (position == 0) headView.selectTab(0);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
        // 停止播放
        if (previewHelper != null) {
            previewHelper.stopPreview(8);
        }
    }

    public void showRecNum() {
        // Ignored while the expand animation runs or the banner is already visible, so repeated
        // friend-count changes do not restart it.
        if (expandAnimatorSet.isRunning() || recNumLayout.getVisibility() == VISIBLE) return;
        expandAnimatorSet.start();
    }
    // ##############################  end ##############################

    // 暂停播放
    private void pausePreview() {
        if (previewHelper != null) {
            previewHelper.hidePreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This mark is what `onResume` checks with `isSecondExpired`.
        IdleTimer.getInstance().markSecond();
        presenter.stopPolling();
        if (previewHelper != null) previewHelper.onPause();
        this.exposureHelper.onScrolling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The registration check guards against double registration when the view is re-attached.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // The preview helper is released on detach rather than in `onDestroy`.
        if (previewHelper != null) previewHelper.onDestroy();
    }

    /**
     * EventBus delivers `onEventMainThread` handlers on the main thread while this view is
     * registered.
     */
    public void onEventMainThread(FollowLiveSectionEvent e) {
        int recommendTitlePosition = adapter.getRecommendTitlePosition();
        // -1 means the adapter has no recommendation title. Otherwise the list scrolls to it and
        // only recommendations are re-requested.
        if (recommendTitlePosition == -1) return;
        // 等于-1 说明没有推荐卡片了
        /* 需要滚动到推荐并刷新 */
        scrollToPosition(recommendTitlePosition);
        presenter.requestRecommendLives(false);
    }


    public void onEventMainThread(FollowLiveStateEvent e) {
        this.pullRefresh();
    }

    /**
     * 排序变化
     */
    @Override
    public void onSortChanged() {
        // A sort change triggers the pull refresh, whose request reads the header's
        // already-updated sort mode.
        this.pullRefresh();
    }

    /**
     * 点击了直播tab
     */
    @Override
    public void onLivingTabSelected() {
        this.scrollToPosition(0);
    }

    /**
     * 点击了派对tab
     */
    @Override
    public void onPartyTabSelected() {
        // Scrolls to the first item of type 6, or does nothing if there is none. The preview is
        // hidden either way.
        this.scrollToSection(6);

        if (previewHelper != null) {
            previewHelper.hidePreview();
        }
    }

    /**
     * 点击了fm tab
     */
    @Override
    public void onFmTabSelected() {
        // Scrolls to the first item of type 7; the rest mirrors the party tab.
        this.scrollToSection(7);

        if (previewHelper != null) {
            previewHelper.hidePreview();
        }
    }

    private void scrollToSection(int type) {
        int position = adapter.findPositionByType(type);
        if (position == -1) return;
        // The negative 7dp offset places the section start slightly above the top edge.
        int offsetPx = (int) -AndroidUnit.DP.toPx(7);
        layoutManager.scrollToPositionWithOffset(position, offsetPx);
    }

    /**
     * 更新 直播, 派对, fm数量
     *
     * @param personCount 直播个数
     * @param partyCount  派对个数
     * @param fmCount     fm个数
     */
    @Override
    public void showLiveCounts(int personCount, int partyCount, int fmCount) {
        headView.updateCounts(personCount, partyCount, fmCount);
    }

    /**
     * 设置是否显示头部导航按钮
     *
     * @param visible true: 显示  false:不显示
     */
    @Override
    public void setRecommendVisible(boolean visible) {
        // Hides or shows the whole header, including the sort toggle.
        headView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 分割线
     */
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * These hold the positions of the last title items seen by `getItemOffsets`. They are
         * updated only when offsets for those titles are computed, and they persist across data
         * changes.
         */
        private int partyTitleIndex = -1;
        private int fmTitleIndex = -1;
        private int spacing = (int) AndroidUnit.DP.toPx(3);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            IKLog.verbose("FollowLivingView", "getItemOffsets: mPartyTitleIndex:" + fmTitleIndex);
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null) return;
            int position = parent.getChildAdapterPosition(view);
            // Types 2 and 5 and any type not listed keep a zero inset. Type 1 gets 3dp top and
            // bottom spacing.
            int viewType = adapter.getItemViewType(position);
            switch (viewType) {
                case 1:
                    outRect.set(0, spacing, 0, spacing);
                    break;
                case 2:
                case 5: {
                    break;
                }
                case 3: {
                    partyTitleIndex = position;
                    break;
                }
                case 4: {
                    // Column side comes from the parity of the distance to the last seen title.
                    // With a title at 5, the card at 6 gives a distance of 1 and sits on the right
                    // with right and 6dp bottom insets; the card at 7 gives 2 and sits on the
                    // left.
                    boolean isLeft = (position - partyTitleIndex) % 2 == 0;
                    if (isLeft) {
                        outRect.set(spacing, 0, 0, spacing * 2);
                    } else {
                        outRect.set(0, 0, spacing, spacing * 2);
                    }
                    break;
                }
                case 6: {
                    fmTitleIndex = position;
                    break;
                }
                case 8:
                case 1002:
                case 1003:
                case 1008: {
                    // The same parity rule applies as for type 4, but relative to the last seen
                    // title of type 6.
                    boolean isLeft = (position - fmTitleIndex) % 2 == 0;
                    if (isLeft) {
                        outRect.set(spacing, 0, 0, spacing * 2);
                    } else {
                        outRect.set(0, 0, spacing, spacing * 2);
                    }
                    break;
                }
            }
        }
    }
}
