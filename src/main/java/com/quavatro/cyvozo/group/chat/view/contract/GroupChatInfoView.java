/*
 * Hosts the convene list screen: a title bar that closes the host activity, a pull-to-refresh
 * container and a two-column grid backed by GroupChatInfoAdapter. A refresh, whether from a pull
 * or from onShow, asks the presenter for the first page, and scrolling down near the end asks for
 * the next page. The presenter answers through setData, which replaces or appends items, and
 * through onRequestFinished, which clears the load-more guard and stops the spinner. An animated
 * empty view is added when a first page comes back empty and removed when items arrive.
 */
package com.quavatro.cyvozo.group.chat.view.contract;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.same.city.view.AnimateEmptyView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.legacy.business.api.entity.convene.ListConveneEntity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class GroupChatInfoView extends CyvoZoBaseView implements GroupChatInfoContract.View2 {


    private GlobalTitleBar titleBar;
    private InkePullToRefresh refreshLayout;
    private FlingSpeedRecycleView recyclerView;
    private GroupChatInfoAdapter adapter;
    private LinearLayoutManager layoutManager;
    private GroupChatInfoPresenter presenter;
    private AnimateEmptyView emptyView;

    public GroupChatInfoView(Context context) {
        super(context);
    }

    public GroupChatInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The layout must be set before initViews looks up its children. The presenter is created
     * last, so requestData and canLoadMore depend on init having run.
     */
    @Override
    public void init() {
        //布局id
        setContentView(R.layout.layout_group_chat_info);
        initViews();
        initPresenter();
    }

    private void initViews() {
        titleBar = findViewById(R.id.global_title_bar);
        titleBar.setTitle("召集令进行时");
        titleBar.setOnClick(this::closeActivity);
        refreshLayout = findViewById(R.id.pull_refresh);
        // A refresh that begins calls onRefreshBegin, which requests the first page. startRefresh
        // reaches the request through this same handler.
        refreshLayout.setPtrHandler(new RefreshCheckHandler(refreshLayout, 0) {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                requestData(false);
            }
        });
        refreshLayout.setPullRefreshEnable(true);
        recyclerView = findViewById(R.id.recycler_view);
        // The manager is a two-column grid held in a LinearLayoutManager field, so
        // findLastVisibleItemPosition in canLoadMore counts grid positions.
        layoutManager = new SafeGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);


        // The token passed here is the same string the request uses as its URL key. Each holder
        // forwards it to its item view.
        adapter = new GroupChatInfoAdapter(getContext(), "CONVENETOKEN_COMMUNITY_LIST");
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can start a load-more. loadingMore is set before the
                // request, so later scroll events wait until onRequestFinished clears it.
                if (dy > 0) {
                    if (canLoadMore()) {
                        loadingMore = true;
                        requestData(true);
                    }
                }
            }
        });
        recyclerView.addItemDecoration(new SpaceItemDecoration());

    }

    private void closeActivity() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }


    private boolean loadingMore;
    /** Read by onShow; nothing sets it, so each show refreshes the list. */
    private boolean announcementView;

    /**
     * A load-more needs existing items, hasMore from the last response, no load-more in flight,
     * and the last visible position within 3 of the end. With 40 items, position 37 gives 40 >= 40
     * and loads, while position 36 gives 39 and does not.
     */
    private boolean canLoadMore() {
        boolean isEmpty = CollectionUtils.isEmpty(adapter.getData());
        if (isEmpty) {
            return false;
        }
        if (!presenter.getHasMore()) {
            return false;
        }
        if (loadingMore) {
            return false;
        }
        int findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = adapter.getData().size();
        return findLastVisibleItemPosition + 3 >= itemCount;
    }


    private void initPresenter() {
        presenter = new GroupChatInfoPresenter(this);
    }


    @Override
    public void onShow() {
        // While announcementView is set, showing does not start a refresh.
        if (!announcementView) {
            startRefresh();
        }
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * Every request, whether refresh or load-more, asks the presenter for 40 items.
     */
    private void requestData(boolean loadMore) {
        presenter.loadPage(loadMore, 40);
    }

    //load data
    public void startRefresh() {
        // Any running refresh is stopped and the grid returns to the top before a new refresh
        // starts, so the first page is shown from its start.
        stopRefresh();
        recyclerView.scrollToPosition(0);
        if (refreshLayout != null) {
            refreshLayout.startRefreshing();
        }
    }

    public void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.stopRefreshing();
        }
    }

    @Override
    public void setData(boolean loadMore, List<ListConveneEntity> data) {
        // The flag is the one this view passed to loadPage, carried back through the presenter's
        // callback, so a refresh result never appends.
        if (loadMore) {
            appendData(data);
        } else {
            replaceData(data);
        }
    }

    @Override
    public void onRequestFinished(boolean loadMore) {
        // Only a load-more clears the guard, while stopRefresh runs after either kind of request.
        if (loadMore) {
            loadingMore = false;
        }
        stopRefresh();
    }

    private void replaceData(List<ListConveneEntity> data) {
        // An empty first page shows the empty view and clears the old items from the adapter.
        if (CollectionUtils.isEmpty(data)) {
            setEmptyVisible(true);
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        } else {
            setEmptyVisible(false);
            // Clearing the backing list before addAll makes the new page replace the old items
            // rather than extend them.
            adapter.getData().clear();
            adapter.addAll(data);
        }
    }

    private void appendData(List<ListConveneEntity> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        // The old size is taken before adding, so the insert notice covers exactly the new range.
        // For example, 40 existing items plus 40 new ones notifies positions 40 to 79.
        final int oldSize = adapter.getData().size();
        adapter.getData().addAll(data);
        adapter.notifyItemRangeInserted(oldSize, data.size());
    }

    private void setEmptyVisible(boolean show) {
        if (show) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    private void hideEmptyView() {
        // The empty view is stopped, detached and dropped, so the next empty result builds a fresh
        // one.
        if (emptyView != null) {
            emptyView.stopLoading();
            removeView(emptyView);
            emptyView = null;
        }
    }

    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = new AnimateEmptyView(getContext());
        }
        // The parent check keeps a repeated empty result from adding the same view twice. The view
        // is centred in this container, and its text is set after loading starts.
        if (emptyView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addView(emptyView, params);
            emptyView.startLoading();
            emptyView.setText("广场空荡荡\n没有召唤令数据");
        }
    }

    /**
     * Gives each cell 5dp on the left and 5dp on the right plus 10dp below, so cells in
     * neighbouring columns sit 10dp apart.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration() {
            spacing = (int) AndroidUnit.DP.toPx(5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if (parent.getAdapter() == null) {
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            // A negative position from getChildAdapterPosition, such as NO_POSITION for a view
            // being removed, gets no offsets.
            if (position < 0 || position > parent.getAdapter().getItemCount()) {
                return;
            }
            int left = spacing;
            int right = spacing;
            outRect.left = left;
            outRect.right = right;
            outRect.bottom = spacing * 2;
        }

    }
}
