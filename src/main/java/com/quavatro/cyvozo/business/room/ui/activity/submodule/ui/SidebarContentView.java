/*
 * Shows a sidebar list of live cards inside a room, with a title bar that switches between two
 * list modes and a strip under the title that opens and closes by animation. setData must run
 * first: it builds the adapter, the list and a presenter that receives that same list, and until
 * then the request methods do nothing. The presenter answers through the SidebarDataCallback
 * methods, and makeAdapter shows whatever dataList holds at that moment. Pull-to-refresh,
 * scrolling to the end and title clicks all go through requestUserData or loadMoreUserData, which
 * set the requesting flag that makeAdapter clears.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.track.RoomTrackReporter;
import com.quavatro.cyvozo.business.room.ui.refresh.TextPullToRefresh;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SidebarContentView extends CustomBaseViewRelative implements View.OnClickListener, SidebarDataCallback {
    private View titleLayout;
    private TextView titleText;
    private ImageView actionIcon;
    private TextView expandText;
    private LinearLayout expandContainer;
    private View emptyView;
    private InkeLoadingView loadingView;
    private FlingSpeedRecycleView recyclerView;
    private TextPullToRefresh refreshLayout;
    private SafeLinearLayoutManager layoutManager;
    private SidebarContentAdapter adapter;
    private SidebarContentPresenter presenter;
    private LiveModel liveModel;
    /**
     * Null until initData. The presenter gets the same list, and the first makeAdapter hands it to
     * the adapter, so clear and addAll here change what the list shows.
     */
    private ArrayList<ItemData> dataList = null;

    /**
     * 1 is the normal mode, which requests through requestFirstPage and loadMore2; any other value
     * (switchTitleState uses 2) is the anchor mode, which requests through requestAnchor2.
     */
    private int titleState = 1;
    /**
     * Set by each onAnchorResult; while true, the action icon is hidden and the title strip cannot
     * be opened.
     */
    private boolean anchorListEmpty = false;
    /**
     * Marks a request started by pull-to-refresh, so that makeAdapter knows to end the refresh
     * animation.
     */
    private boolean pullRefreshing = false;
    /**
     * True from when a request is sent until makeAdapter runs; while it is set, scrolling to the
     * end starts no load-more.
     */
    private boolean requesting = false;

    /**
     * Taken from makeAdapter's argument; load-more on scroll happens only while it is true.
     */
    private boolean hasMore = false;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * Set when requestAnchorData gets a different live, so the next
     * checkLiveModelAndRequestAllData does a full reload even though the list still has data.
     */
    private boolean liveModelChanged = false;
    /**
     * Time of the last accepted pull refresh, used to drop pulls that come less than one second
     * later.
     */
    private long lastRefreshTime;
    private boolean expanded = false;
    private boolean animating = false;

    public SidebarContentView(Context context) {
        super(context);
    }

    public SidebarContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_room_sidebar_content;
    }

    @Override
    protected void initViews() {
        titleLayout = findViewById(R.id.rl_title);
        titleLayout.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title);
        actionIcon = findViewById(R.id.iv_title_action);
        expandText = findViewById(R.id.tv_title_expand);
        expandText.setOnClickListener(this);
        expandContainer = findViewById(R.id.ll_title_expand);
        emptyView = findViewById(R.id.ll_empty);
        loadingView = findViewById(R.id.inke_loading);
        initPullRefresh();
        initRecyclerView();
    }

    public void setData(LiveModel liveModel) {
        setData(liveModel, 0);
    }

    /**
     * A null live is ignored; any other call replaces the adapter, the list and the presenter, so
     * earlier data is dropped.
     */
    public void setData(LiveModel liveModel, int fromType) {
        if (liveModel == null) {
            return;
        }
        initData(liveModel, fromType);
    }

    /**
     * Resets the mode to 1 but leaves the title texts alone. The adapter is attached to the
     * RecyclerView only by the first makeAdapter.
     */
    private void initData(LiveModel liveModel, int fromType) {
        titleState = 1;
        this.liveModel = liveModel;
        dataList = new ArrayList<>();
        adapter = new SidebarContentAdapter(getContext(), "live_third", fromType);
        adapter.setHasStableIds(true);
        presenter = new SidebarContentPresenter(this, dataList, this.liveModel);
    }

    /**
     * Does nothing before setData, because presenter is still null then. Same live, no change flag
     * and a non-empty list: only the anchor result is refreshed. Any other case clears the screen
     * and reloads both requests.
     */
    public void checkLiveModelAndRequestAllData(LiveModel liveModel) {
        if (liveModel == null || presenter == null) {
            IKLog.verbose("SidebarContentView", "checkLiveModelAndRequestAllData liveModel == null");
            return;
        }

        if (!liveModelChanged && liveModel.equals(this.liveModel) && !CollectionUtils.isEmpty(dataList)) {
            IKLog.verbose("SidebarContentView", "checkLiveModelAndRequestAllData liveModel.equals(mLiveModel) && !CollectionUtils.isEmpty(mData)");

            // 同一个直播且已有数据：只请求主播数据
            requestAnchorData(this.liveModel);
            return;
        }

        // Cleared before the reload, so the next call with the same live can take the short path.
        liveModelChanged = false;

        // 刷新标题状态
        if (titleState != 1) {
            titleState = 1;
            titleText.setText(R.string.room_sidebar_title_1);
            expandText.setText(R.string.room_sidebar_title_2);
        }

        // 清空场景
        recyclerView.setVisibility(GONE);
        recyclerView.scrollToPosition(0);
        loadingView.show();

        // 切换场景
        this.liveModel = liveModel;
        presenter.setCurrentLive(this.liveModel);
        // The mode is 1 at this point, so this asks for the first page of the normal list.
        requestUserData();
        // this.liveModel already equals the argument, so requestAnchorData does not set
        // liveModelChanged again.
        requestAnchorData(this.liveModel);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext()));
        recyclerView.getItemAnimator().setChangeDuration(0L); // 动画时长置 0
        layoutManager = new SafeLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when all hold: more pages exist, no pull refresh is running,
                // scrolling has stopped, the last item is visible and no request is pending. For
                // example, with 20 items the last visible position must be 19.
                if (hasMore && !refreshLayout.isRefreshing() && newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getAdapter() != null
                        && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1
                        && !requesting) {
                    if (adapter == null || CollectionUtils.isEmpty(adapter.getData())) {
                        return;
                    }

                    loadMoreUserData();
                }

                // Impressions are reported only in the normal mode and only once scrolling stops.
                if (isNormalState() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleCards();
                }
            }
        });
    }

    /**
     * Walks the visible positions first to last, stopping at the end of the adapter data, and
     * keeps only payloads that are HomeRecCard. For example, visible 3 to 6 over 5 items reads 3
     * and 4. An empty result is still reported.
     */
    private void reportVisibleCards() {
        if (layoutManager == null || adapter == null) {
            return;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        ArrayList<HomeRecCard> data = new ArrayList<>();
        List<ItemData> itemDatas = adapter.getData();
        while (first <= last && first < itemDatas.size()) {
            ItemData itemData = itemDatas.get(first);
            if ((itemData != null) && (itemData.getData() instanceof HomeRecCard)) {
                data.add((HomeRecCard) itemData.getData());
            }
            first++;
        }
        RoomTrackReporter.reportThirdShow(data);
    }

    private void initPullRefresh() {
        refreshLayout = findViewById(R.id.pull_refresh);
        refreshLayout.setPtrHandler(new RefreshCheckHandler(refreshLayout, 0) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //下拉过于频繁，不请求接口
                if (-1 != lastRefreshTime && Math.abs(System.currentTimeMillis() - lastRefreshTime) < 1000) {
                    frame.refreshComplete();
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                pullRefreshing = true;
                requestUserData();
            }
        });
    }

    /**
     * Paging exists only in the normal mode; in the anchor mode this returns without a request.
     */
    private void loadMoreUserData() {
        IKLog.info("SidebarContentView loadMoreUserData");
        if (!isNormalState() || presenter == null) {
            return;
        }
        requesting = true;
        presenter.loadMore2();
    }

    /**
     * The mode picks the call: the first page in the normal mode, the anchor list for the current
     * live otherwise.
     */
    private void requestUserData() {
        IKLog.info("SidebarContentView requestUserData");
        if (presenter == null) {
            return;
        }

        requesting = true;
        if (isNormalState()) {
            presenter.requestFirstPage();
        } else {
            presenter.requestAnchor2(liveModel);
        }
    }

    /**
     * Public entry used on its own as well. A different live is stored and flagged, so a later
     * checkLiveModelAndRequestAllData reloads everything. The presenter's current live is set only
     * in checkLiveModelAndRequestAllData; here the live is only passed to requestAnchor2.
     */
    public void requestAnchorData(LiveModel liveModel) {
        if (liveModel == null) {
            return;
        }

        if (!liveModel.equals(this.liveModel)) {
            this.liveModel = liveModel;
            this.liveModelChanged = true;
        }
        IKLog.info("SidebarContentView requestAnchorData liveModel:" + liveModel.id);

        if (presenter != null) {
            presenter.requestAnchor2(liveModel);
        }
    }

    @Override
    public void makeAdapter(boolean more) {
        IKLog.info("SidebarContentView makeAdapter mData: " + (dataList == null ? "is null" : dataList.size()));
        this.hasMore = more;
        requesting = false;
        emptyView.setVisibility(GONE);
        refreshLayout.setVisibility(VISIBLE);
        if (pullRefreshing) {
            pullRefreshing = false;
            refreshLayout.refreshComplete();
        }

        if (CollectionUtils.isEmpty(dataList)) {
            recyclerView.setVisibility(GONE);
        } else {
            recyclerView.setVisibility(VISIBLE);
        }

        if (recyclerView.getAdapter() == null) {
            adapter.setData(dataList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmptyView() {
        IKLog.info("SidebarContentView showEmptyView");
        emptyView.setVisibility(VISIBLE);
        refreshLayout.setVisibility(GONE);
    }

    @Override
    public void onAnchorResult(int state, ArrayList<ItemData> anchorList) {
        if (liveModel == null || liveModel.creator == null) {
            return;
        }

        anchorListEmpty = CollectionUtils.isEmpty(anchorList);
        IKLog.info("SidebarContentView requestAnchorResult: " + anchorListEmpty);

        if (anchorListEmpty) {// 主播收起，不给展开操作
            if (expanded) {
                collapseTitle();
            }
        }
        actionIcon.setVisibility(anchorListEmpty ? GONE : VISIBLE);
        if (titleState == 1) {
            return;
        }

        if (anchorListEmpty) {
            titleState = 1;
            titleText.setText(R.string.room_sidebar_title_1);
            expandText.setText(R.string.room_sidebar_title_2);
            dataList.clear();
            makeAdapter(false);
            loadingView.show();
            requestUserData();
        } else {
            dataList.clear();
            dataList.addAll(anchorList);
            makeAdapter(false);
            loadingView.hide();
            reportAnchorView();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_title_expand) {
            switchTitleState();
        } else if (id == R.id.rl_title) { // 展开内容
            toggleSidebarExpand();
        }
    }

    /**
     * Taps during an animation are ignored, so two animators never drive the strip's height at
     * once.
     */
    private void toggleSidebarExpand() {
        if (anchorListEmpty) {// 主播收起，不给展开操作
            return;
        }

        if (animating) {
            return;
        }

        if (expanded) {
            collapseTitle();
        } else {
            expandTitle();
        }
    }

    /**
     * Grows the strip from 0 to 50 dp over 300 ms. expanded and the icon change only when the
     * animation ends, which is also when animating is released.
     */
    private void expandTitle() {
        animating = true;
        expandContainer.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, DensityUtils.dpToPx(getContext(), 50));
        animator.addUpdateListener(this::onExpandAnimUpdate);
        animator.setTarget(expandContainer);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                expanded = true;
                if (actionIcon != null) {
                    actionIcon.setImageResource(R.drawable.room_sidebar_shrink_icon);
                }
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * The animated value is turned into an int through its string form.
     */
    private void onExpandAnimUpdate(ValueAnimator animation) {
        setTitleExpandHeight(Integer.valueOf(animation.getAnimatedValue() + ""));
    }

    /**
     * The strip is hidden at once and its height then runs from 50 dp to 0. switchTitleState calls
     * this even when the strip is closed, and the end handler then sets expanded to false and the
     * expand icon.
     */
    private void collapseTitle() {
        animating = true;
        expandContainer.setVisibility(View.GONE);
        ValueAnimator animator = ValueAnimator.ofInt(DensityUtils.dpToPx(getContext(), 50), 0);
        animator.addUpdateListener(this::onCollapseAnimUpdate);
        animator.setTarget(expandContainer);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                expanded = false;
                if (actionIcon != null) {
                    actionIcon.setImageResource(R.drawable.room_sidebar_expand_icon);
                }
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    private void onCollapseAnimUpdate(ValueAnimator animation) {
        setTitleExpandHeight(Integer.valueOf(animation.getAnimatedValue() + ""));
    }

    /**
     * The strip's parent must use LinearLayout.LayoutParams, otherwise the cast throws.
     */
    private void setTitleExpandHeight(int height) {
        if (expandContainer == null) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) expandContainer.getLayoutParams();
        lp.height = height;
        expandContainer.setLayoutParams(lp);
    }

    /**
     * Flips the mode, swaps the two title texts and closes the strip. With a presenter present it
     * then empties the list, which makeAdapter hides, shows the spinner and requests the list for
     * the new mode. Before setData only the texts change.
     */
    private void switchTitleState() {
        if (isNormalState()) {
            titleState = 2;
            titleText.setText(R.string.room_sidebar_title_2);
            expandText.setText(R.string.room_sidebar_title_1);
        } else {
            titleState = 1;
            titleText.setText(R.string.room_sidebar_title_1);
            expandText.setText(R.string.room_sidebar_title_2);
        }
        collapseTitle();
        if (presenter == null) {
            return;
        }

        dataList.clear();
        makeAdapter(false);
        loadingView.show();
        requestUserData();
    }

    private boolean isNormalState() {
        return titleState == 1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }

    /**
     * Needs both the live and its creator; the report uses the live id and the creator id as text.
     */
    public void reportAnchorView() {
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        // 上报主播的fuid
        RoomTrackReporter.reportThirdFollow(liveModel.id, String.valueOf(liveModel.creator.id));
    }

    /**
     * Adds 11 dp below each row and 22 dp below rows of view type 1. A view with no adapter
     * position (-1) gets no offset.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int itemSpacing;

        ItemSpacingDecoration(Context context) {
            itemSpacing = DensityUtils.dpToPx(context, 11f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (adapter == null) {
                return;
            }

            int position = parent.getChildAdapterPosition(view);
            if (position < 0 || position > adapter.getItemCount()) {
                return;
            }

            if (adapter.getItemViewType(position) != 1) {
                outRect.bottom = itemSpacing;
            } else {
                // 类型 1 的条目间距加倍
                outRect.bottom = itemSpacing * 2;
            }
        }
    }
}
