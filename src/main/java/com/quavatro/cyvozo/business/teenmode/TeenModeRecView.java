/*
 * Frame-layout view that shows teen-mode recommendation cards in a two-column grid, with
 * pull-to-refresh and an empty placeholder. It acts as the ChannelTabView of an
 * AutoRefreshPresenter: initViews wires the views and then asks the presenter for the first page,
 * and the presenter answers through setDataList. The pull handler calls reload, which goes down
 * the same request path. onPageShow and onPageHide start and stop refreshing on the layout.
 * initViews must run before data arrives, because the adapter, presenter and empty view are
 * created there.
 */
package com.quavatro.cyvozo.business.teenmode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.main.channel.adapter.ChannelRecommendView;
import com.quavatro.cyvozo.business.main.channel.presenter.AutoRefreshPresenter;
import com.quavatro.cyvozo.business.main.channel.view.tab.ChannelTabView;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class TeenModeRecView extends CustomBaseViewFrameLayout implements ChannelTabView {

    private InkePullToRefresh refreshLayout;
    private AutoRefreshPresenter presenter;
    private InkeLoadingView loadingView;
    private FlingSpeedRecycleView recyclerView;
    private SafeGridLayoutManager layoutManager;
    private ChannelRecommendView adapter;
    private LinearLayout emptyView;

    public TeenModeRecView(Context context) {
        super(context);
    }

    public TeenModeRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teen_mode_rec_view;
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.pull_refresh);
        // A pull gesture re-requests page one rather than loading more, so each pull replaces the
        // list instead of appending to it.
        refreshLayout.setPtrHandler(new RefreshCheckHandler(refreshLayout, 0) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reload();
            }
        });
        refreshLayout.setPullRefreshEnable(true);
        presenter = new AutoRefreshPresenter(this, "");
        loadingView = findViewById(R.id.inke_loading_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setFlingSpeedY(0.7);
        // Declares that the RecyclerView's own size does not depend on its content, which lets
        // RecyclerView skip a relayout when items change.
        recyclerView.setHasFixedSize(true);
        // Two spans, so the cards sit two per row.
        layoutManager = new SafeGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext()));
        // The cast needs this view to be inflated with an Activity context; any other Context
        // throws ClassCastException here.
        adapter = new ChannelRecommendView((Activity) this.getContext(), "teen_mode", "", false);
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.list_emptyview);
        // The first page loads as soon as the views exist, so the initial list needs no refresh
        // gesture.
        requestData();
    }

    private void reload() {
        requestData();
    }

    @Override
    public void onPageHide() {
        // Guards against a call made before initViews has created the layout.
        if (refreshLayout != null) {
            refreshLayout.stopRefreshing();
        }
    }

    @Override
    public void onPageShow() {
        if (refreshLayout != null) {
            refreshLayout.startRefreshing();
        }
    }

    @Override
    public void updateDataRange(ArrayList<HomeRecCard> dataList, int start, int end) {

    }

    @Override
    public void setDataList(ArrayList<HomeRecCard> dataList) {
        // Replaces the adapter's contents in one step and notifies a full change. The empty view
        // is then set from the adapter's list after the copy, so an empty dataList shows the
        // placeholder and hides nothing else.
        adapter.getData().clear();
        adapter.getData().addAll(dataList);
        adapter.notifyDataSetChanged();
        boolean empty = CollectionUtils.isEmpty(adapter.getData());
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }

    @Override
    public String getTabTitle() {
        return "";
    }

    private void requestData() {
        // Always asks for page 1, with the other two arguments passed as they stand, so the
        // initial load and every pull fetch the same first page.
        presenter.requestPage(1, 0, 1);
    }

    /**
     * Non-static inner class, so it can read the enclosing view's adapter field.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        ItemSpacingDecoration(Context context) {
            // 3dp is converted to pixels once, at construction; on a screen with density 2.0 this
            // gives 6px.
            spacing = DensityUtils.dpToPx(context, 3.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            // Decoration can be queried before the adapter field is set; such items get no offset.
            if (adapter == null) {
                return;
            }
            int pos = parent.getChildAdapterPosition(view);
            // A negative position means the view is not bound to an adapter item
            // (RecyclerView.NO_POSITION is -1), so it is left without spacing.
            if (pos < 0 || pos > adapter.getItemCount()) {
                return;
            }
            // Each item gets spacing on both sides and double spacing below. With spacing at 6px,
            // two neighbours in a row are 12px apart and rows are 12px apart, which keeps
            // horizontal and vertical gaps equal.
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing * 2;
        }
    }

}
