/*
 * Hosts a vertical RecyclerView feed whose adapter is supplied by a presenter, starts paging when
 * a downward scroll reaches the last item, and reports which items were shown when scrolling
 * settles. setPresenter has to run before any scrolling or showItems call, because canLoadMore,
 * the scroll listener and showItems all use the presenter and the adapter it creates. The
 * loadingMore flag is shared between the scroll path, which sets it when a page is requested, and
 * showItems, which clears it when that page is appended. The loading and empty views are switched
 * between full refreshes, showTitle and onRetry.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.follow.live.view.holder.FollowDefaultNoneDataView;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.DynamicRecyclerAdapter;
import com.quavatro.cyvozo.dynamiccomponent.contract.RecyclerViewContract;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.dynamiccomponent.utils.FeedViewReporter;

import java.util.List;

public class FeedTabView extends FrameLayout implements RecyclerViewContract.ContentView {

    private RecyclerView recyclerView;
    private RecyclerViewContract.ContentPresenter presenter;
    /**
     * True from the moment a next page is requested until showItems appends it; while true,
     * canLoadMore refuses further requests.
     */
    private boolean loadingMore;
    private LinearLayoutManager layoutManager;
    private View loadingView;
    private View emptyView;
    private FollowDefaultNoneDataView defaultNoneDataView;
    private DynamicRecyclerAdapter adapter;
    /**
     * Whether the last reported scroll state was idle; it decides whether a new drag starts a
     * fresh timing.
     */
    private boolean scrollIdle = true;
    /**
     * Time when the current drag began from idle; subtracted from the time scrolling settles to
     * give the scroll duration sent with the show report.
     */
    private long scrollStartTime = 0;
    private ScrollListener scrollListener;
    private FirstDataReporter firstDataReporter;

    /**
     * Receives the raw scroll callbacks after this view has run its own paging and reporting logic
     * for them.
     */
    public interface ScrollListener {
        void onScrolled2(RecyclerView view, int dx, int dy);

        void onScrollStateChanged2(RecyclerView view, int newState);
    }

    public FeedTabView(Context context) {
        super(context);
        initView();
    }

    public FeedTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Builds the view hierarchy and wires the paging scroll listener and the bottom spacing
     * decoration; the presenter and adapter are attached later by setPresenter.
     */
    private void initView() {
        setBackgroundColor(Color.WHITE);
        inflate(getContext(), R.layout.component_layout_user_tab_feed, this);
        recyclerView = findViewById(R.id.rv_feed);
        // With no item animator, data changes are applied to the list without change animations.
        recyclerView.setItemAnimator(null);
        layoutManager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                                             @Override
                                             public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                 super.onScrolled(recyclerView, dx, dy);
                                                 // Only downward scrolling can trigger paging; the
                                                 // flag is set before the presenter is asked so later
                                                 // scroll events in the same gesture find
                                                 // isLoadingMore true and do not request again.
                                                 if (dy > 0 && canLoadMore()) {
                                                     setLoadingMore(true);
                                                     presenter.setLoading(true);
                                                 }
                                                 if (scrollListener != null) {
                                                     scrollListener.onScrolled2(recyclerView, dx, dy);
                                                 }
                                             }

                                             @Override
                                             public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                 super.onScrollStateChanged(recyclerView, newState);
                                                 if (scrollListener != null) {
                                                     scrollListener.onScrollStateChanged2(recyclerView, newState);
                                                 }
                                                 // The first visible position is clamped to 0 so a
                                                 // negative value is never passed on to the show
                                                 // report.
                                                 int firstVisibleItemPosition = Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
                                                 int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                                                 // A drag that begins while settling keeps the
                                                 // earlier start time, so a fling followed by more
                                                 // drags is timed as one scroll; for example a drag
                                                 // at 1000 ms that settles at 1600 ms reports 600.
                                                 if (newState == RecyclerView.SCROLL_STATE_DRAGGING && scrollIdle) {
                                                     scrollStartTime = System.currentTimeMillis();
                                                 } else if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                                                     DynamicTrackReporter.reportNewShow(adapter.getData(), System.currentTimeMillis() - scrollStartTime, presenter.getTitle(), firstVisibleItemPosition, lastVisibleItemPosition);
                                                 }
                                                 // Updated after the checks above so they compare
                                                 // against the previous state, not the new one.
                                                 scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
                                             }
                                         }
        );
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(canvas, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the item at the last adapter position gets the extra bottom space, so the
                // end of the list can be scrolled clear of anything overlaying the bottom edge.
                int itemCount = parent.getAdapter().getItemCount();
                if (parent.getChildLayoutPosition(view) == itemCount - 1) {
                    //底部留白区域
                    outRect.set(0, 0, 0, (int) AndroidUnit.DP.toPx(95f));
                }
            }
        });
        loadingView = findViewById(R.id.loading);
        emptyView = findViewById(R.id.empty_view);
        // The empty view stays hidden until showTitle makes it visible. A full refresh with items
        // in showItems hides it again.
        emptyView.setVisibility(GONE);
        defaultNoneDataView = (FollowDefaultNoneDataView) findViewById(R.id.feed_default_view);
    }

    protected void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * Scroll requests and scroll checks go to the inner list, so a scrolling parent treats this
     * view as the list itself.
     */
    @Override
    public void scrollBy(int x, int y) {
        recyclerView.scrollBy(x, y);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return recyclerView.canScrollVertically(direction);
    }

    /**
     * Checks are ordered cheapest first; an empty list, no further pages or a request already in
     * flight each stop paging before the layout position is looked up.
     */
    private boolean canLoadMore() {
        InkeBaseRecyclerAdapter adapter = (InkeBaseRecyclerAdapter) recyclerView.getAdapter();
        List<ItemData> data = adapter.getData();
        if (CollectionUtils.isEmpty(data))
            return false;
        // Paging proceeds only while the presenter has more pages.
        if (!presenter.hasMore()) {
            return false;
        }
        if (isLoadingMore()) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Paging starts once the last visible position reaches the last data index. For
        // example, with 20 items a value of 19 gives 19 + 1 >= 20.
        return position + 1 >= data.size();
    }

    private boolean isLoadingMore() {
        return this.loadingMore;
    }

    /**
     * Must be called before the view scrolls or receives items; the created adapter is kept both
     * as the list's adapter and in a field for reports and release.
     */
    @Override
    public void setPresenter(RecyclerViewContract.ContentPresenter presenter) {
        this.presenter = presenter;
        // the presenter creates the adapter
        this.adapter = (DynamicRecyclerAdapter) presenter.createAdapter(getContext(), recyclerView);
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * A full refresh replaces the data and hides the loading view, while an append adds a page and
     * clears the paging flag so the next scroll to the end can request again.
     */
    @Override
    public void showItems(boolean append, List<ItemData> models, int feedType) {
        InkeBaseRecyclerAdapter adapter = (InkeBaseRecyclerAdapter) recyclerView.getAdapter();
        if (!append) {
            // The presenter binds the adapter with the new models before the adapter's data is
            // replaced and redrawn.
            presenter.bindAdapter(recyclerView, models);
            loadingView.setVisibility(GONE);
            if (!CollectionUtils.isEmpty(models)) {
                emptyView.setVisibility(GONE);
            }
            adapter.setData(models);
            adapter.notifyDataSetChanged();
            // Runs after every full refresh, not only the first one, once the new data is on
            // screen.
            if (firstDataReporter != null) {
                firstDataReporter.reportFirstData();
            }
        } else {
            setLoadingMore(false);
            adapter.addAll(models);
        }
    }

    /**
     * Shows the empty view with the given text; the loading view is not hidden here.
     */
    @Override
    public void showTitle(CharSequence title) {
        emptyView.setVisibility(VISIBLE);
        defaultNoneDataView.showAfterLoad();
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
        tvEmpty.setText(title);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Sends an exposure report for the positions currently on screen, tagged with the given
     * source; nothing is sent before the presenter has supplied an adapter.
     */
    public void reportVisibleItems(String from) {
        if (layoutManager != null && adapter != null) {
            int firstVisibleItemPosition = Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            FeedViewReporter.getInstance().reportExposure(firstVisibleItemPosition, lastVisibleItemPosition, adapter.getData(), from);
        }
    }

    public interface FirstDataReporter {
        void reportFirstData();
    }

    /**
     * Stores a reporter that captures the given source; showItems calls it after each full
     * refresh.
     */
    public void setiReportFirstData(String from) {
        this.firstDataReporter = () -> FeedTabView.this.reportFirstScreen(from);
    }

    /**
     * Reports the first screen with a zero scroll duration and a fixed position range of 0 to 3,
     * since no scroll has happened yet.
     */
    private void reportFirstScreen(String from) {
        if (layoutManager != null && adapter != null) {
            FeedViewReporter.getInstance().reportExposureWithDelay(adapter.getData(), from, layoutManager);
            DynamicTrackReporter.reportNewShow(adapter.getData(), 0L, presenter.getTitle(), 0, 3);
        }
    }

    @Override
    public void onEmpty(int type) {
        // The value is treated as an adapter position and is ignored unless it is in range; with
        // 10 items, 9 scrolls and 10 does nothing.
        if (type >= 0 && type < recyclerView.getAdapter().getItemCount()) {
            recyclerView.scrollToPosition(type);
        }
    }

    @Override
    public void onRetry() {
        // When the adapter has no items, the empty view is shown with a fixed prompt instead of a
        // retry.
        if (adapter != null && adapter.getItemCount() == 0) {
            showTitle("发布一条动态吧");
        }
    }
}
