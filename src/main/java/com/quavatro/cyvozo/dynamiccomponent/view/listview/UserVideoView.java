/*
 * Shows a user's posts in a three-column grid, fed by an ItemListPresenter that must be supplied
 * through setPresenter before any scrolling can load more. showItems replaces the adapter data,
 * and appendItems adds a page and clears the pending flag. Both scroll paths, the RecyclerView
 * listener and the overridden scrollBy, request the next page through
 * presenter.setRefreshing(true) when canLoadMore allows. GridSpacingDecoration spaces the three
 * columns and leaves position 0 without offsets.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.follow.live.view.holder.FollowDefaultNoneDataView;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.UserVideoAdapter;
import com.quavatro.cyvozo.dynamiccomponent.contract.ItemListContract;

import java.util.List;

public class UserVideoView extends FrameLayout implements ItemListContract.ItemListView {

    private View emptyView;
    private TextView emptyText;
    private UserVideoAdapter adapter;
    private RecyclerView recyclerView;
    private ItemListContract.ItemListPresenter presenter;
    private boolean pendingLoadMore;
    private FollowDefaultNoneDataView noneDataView;

    public UserVideoView(Context context) {
        super(context);

        initRecyclerView();
    }

    /**
     * Holds the dy of the previous scrollBy call. A request fires only when dy grows past it:
     * calls with 10 then 25 may load, while 25 then 25 does not.
     */
    private int lastScrollY = 0;
    @Override
    public void scrollBy(int dx, int dy) {
        // Scrolling is passed to the inner list rather than to this frame, so outside callers move
        // the grid itself.
        recyclerView.scrollBy(dx, dy);
        if (dy - lastScrollY > 0 && canLoadMore()) {
            pendingLoadMore = true;
            presenter.setRefreshing(true);
        }
        lastScrollY = dy;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Parents checking scrollability see the state of the inner list.
        return recyclerView.canScrollVertically(direction);
    }

    private void initRecyclerView() {
        setBackgroundColor(Color.WHITE);
        inflate(getContext(), R.layout.component_layout_user_video, this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Add animations take no time and change animations are off; the cast requires the default
        // animator to be a SimpleItemAnimator.
        itemAnimator.setAddDuration(0L);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        recyclerView.addItemDecoration(new GridSpacingDecoration(getContext()));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new UserVideoAdapter(getContext());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && UserVideoView.this.canLoadMore()) {
                    UserVideoView.this.pendingLoadMore = true;
                    UserVideoView.this.presenter.setRefreshing(true);
                }
            }
        });

        emptyView = findViewById(R.id.empty_view);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        noneDataView = (FollowDefaultNoneDataView) findViewById(R.id.video_default_view);
    }

    private boolean canLoadMore() {
        List<ItemData> items = adapter.getData();
        if (CollectionUtils.isEmpty(items)) {
            return false;
        }
        // A request is allowed only while presenter.isRefreshing() is true, no request is pending
        // and the last visible item is the final one. For example, with 9 items and last visible
        // position 8, 8+1 >= 9 holds.
        if (!presenter.isRefreshing()) {
            return false;
        }
        if (pendingLoadMore) {
            return false;
        }
        // The cast holds because GridLayoutManager extends LinearLayoutManager.
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 >= items.size();
    }

    @Override
    public void showItems(List<ItemData> items) {
        emptyView.setVisibility(GONE);
        // The adapter's own list is replaced in place before a full notify.
        adapter.getData().clear();
        adapter.getData().addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendItems(List<ItemData> items) {
        // The flag is cleared even for an empty page, so scrolling can ask again.
        pendingLoadMore = false;
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        adapter.addAll(items);
    }

    @Override
    public void setPresenter(ItemListContract.ItemListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        noneDataView.showAfterLoad();
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText("发布一条动态吧");
    }

    @Override
    public void hideLoading() {
        noneDataView.showAfterLoad();
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText("尚未发布动态");
    }

    @Override
    public void onRangeChanged(int positionStart, int itemCount) {
        adapter.updateRecordHeader(positionStart, itemCount);
    }

    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        GridSpacingDecoration(Context context) {
            // Half a dp, converted to pixels, is the unit s used for all offsets below.
            spacing = DensityUtils.dpToPx(context, 0.5f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Position 0, and -1 for a view without a position, get default offsets, so grid
            // columns are counted from position 1.
            if (position <= 0) {
                super.getItemOffsets(outRect, view, parent, state);
                return;
            }

            int offset = position-1;

            // Column 0 gets right 2s, column 1 gets s on each side, and column 2 gets left 2s.
            // Every cell loses 2s of width and each gap is 3s. For example, position 4 gives
            // offset 3, so it lands in column 0.
            switch (offset % 3) {
                case 0:
                    outRect.right = 2 * spacing;
                    break;
                case 1:
                    outRect.left = spacing;
                    outRect.right = outRect.left;
                    break;
                case 2:
                    outRect.left = 2 * spacing;
                    break;
            }
            outRect.bottom = spacing*3;
        }
    }
}
