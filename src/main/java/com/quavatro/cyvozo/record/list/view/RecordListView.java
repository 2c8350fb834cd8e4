/*
 * Renders the record list as a two-column grid and drives RecordListPresenter from three triggers:
 * the first refresh() call, pull-to-refresh, and scrolling near the end. Each trigger branches on
 * the ViewParam action. "uc" and "otheruc" load one user's records using the Integer uid in
 * ViewParam.data, with no request when that uid is 0. Any other action loads the general list. The
 * items list is created here and shared with the presenter, which fills it. An EventBus
 * LiveRecordParams event removes the matching record.
 */
package com.quavatro.cyvozo.record.list.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.helper.VisibleItemFinder;
import com.quavatro.cyvozo.base.ui.recycleview.helper.ItemRangeCallback;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.refresh.TabAwareRefreshChecker;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.record.LiveRecordParams;
import com.quavatro.cyvozo.record.list.presenter.RecordListPresenter;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class RecordListView extends CyvoZoBaseView implements View.OnClickListener, ItemRangeCallback, RecordListUi {

    private static final String TAG = "RecordListView";

    private RecyclerView recyclerView;
    private RecordListAdapter adapter;

    private VisibleItemFinder loadMoreHelper;
    private InkePullToRefresh refreshLayout;

    /**
     * Created with the view. attachView in initView links it to this view and to items.
     */
    private RecordListPresenter presenter = new RecordListPresenter();
    private ArrayList<ItemData> items;
    private GlobalTitleBar titleBar;
    private View emptyView;
    /**
     * -1 means no pull refresh has been accepted yet. The value is used to drop pulls less than
     * 1000 ms apart.
     */
    private long lastRefreshTime = -1;
    private InkeLoadingView loadingView;
    /**
     * Prevents overlapping load-more requests. The scroll listener sets it, and only setHasMore
     * clears it.
     */
    private boolean loadingMore = false;
    private String fromAction = "follow";//来自

    public RecordListView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.record_list_layout);

        titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(AppContext.getString(R.string.hall_live_record));
        titleBar.setStyle(0);
        // This assumes the hosting context is an CyvoZoBaseActivity.
        titleBar.setOnClick(((CyvoZoBaseActivity) getContext())::finish);

        // Registration is required for onEventMainThread to receive LiveRecordParams. It is undone
        // in onDetachedFromWindow.
        EventBus.getDefault().register(this);
        fromAction = getViewParam().action;

        loadingView = (InkeLoadingView) findViewById(R.id.inke_hot_loading);
        emptyView = findViewById(R.id.list_emptyview);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // Two columns, matching the even/odd rule in SpaceItemDecoration.
        SafeGridLayoutManager layoutManager = new SafeGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 2, 2));
        recyclerView.setItemAnimator(null);
        loadMoreHelper = VisibleItemFinder.create(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisiblePosition;
            int itemCount;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) can trigger paging.
                if (dy <= 0) {
                    return;
                }
                if (loadingMore) {
                    return;
                }
                itemCount = recyclerView.getAdapter().getItemCount();
                lastVisiblePosition = loadMoreHelper.findLastVisiblePosition();
                // 距离末尾不足两项时加载下一页
                if (lastVisiblePosition >= itemCount - 2) {
                    // Set before the request, so later scroll callbacks return early until
                    // setHasMore clears it. With 20 items, the threshold is 18, so reaching
                    // position 18 triggers a load.
                    loadingMore = true;
                    // onRangeChanged ignores its arguments and only picks the per-user or the
                    // general load-more call.
                    onRangeChanged(0, lastVisiblePosition);
                }
            }
        });

        refreshLayout = (InkePullToRefresh) findViewById(R.id.pull_refresh);
        refreshLayout.setPtrHandler(new TabAwareRefreshChecker(getContext(), refreshLayout) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull within 1000 ms of the last accepted one only stops the spinner. Math.abs
                // also covers a clock that moved backwards.
                if (-1 != lastRefreshTime && Math.abs(System.currentTimeMillis() - lastRefreshTime) < 1000) {
                    RecordListView.this.stopRefresh();
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                // ViewParam.action must be non-null here, because equals is called on it.
                if (getViewParam().action.equals("uc") || getViewParam().action.equals("otheruc")) {
                    // data must be the Integer set by the activity, or this cast fails.
                    int uid = ((Integer) getViewParam().data).intValue();//前一个页面传递过来的uid
                    if (uid != 0) {
                        presenter.loadUserRecords(uid);
                    }
                } else {
                    presenter.loadFirstPage();
                }
            }
        });

        // Created before attachView, so the presenter and the adapter work on this same list.
        items = new ArrayList<>();
        presenter.attachView(this, items);
        // With showType false, type labels stay hidden. fromAction serves as both the action and
        // the source.
        adapter = new RecordListAdapter(getContext(), fromAction,false, fromAction);
    }

    /** Set once the first load has been asked for. */
    private boolean hasLoaded;

    @Override
    public void refresh() {
        // The first load runs once; hasLoaded is then set.
        if (!hasLoaded) {
            if (getViewParam().action.equals("uc") || getViewParam().action.equals("otheruc")) {
                int uid = ((Integer) getViewParam().data).intValue();//前一个页面传递过来的uid
                if (uid != 0) {
                    presenter.loadUserRecords(uid);
                }
            } else {
                presenter.loadFirstPage();
            }
            hasLoaded = true;
        }
    }

    /**
     * 显示录播数据
     */
    @Override
    public void showRecords() {
        // The adapter is attached only when data first arrives. Until then getAdapter() is null,
        // which showEmpty treats as having no items.
        if (recyclerView.getAdapter() == null) {
            adapter.setData(items);
            recyclerView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 停止刷新
     */
    @Override
    public void stopRefresh() {
        refreshLayout.stopRefreshing();
    }

    /**
     * 显示加载指示器
     */
    @Override
    public void showLoading() {
        if (null != loadingView) {
            loadingView.show();
        }
    }

    /**
     * 隐藏加载指示器
     */
    @Override
    public void hideLoading() {
        if (null != loadingView) {
            loadingView.hide();
        }
    }

    @Override
    public void showEmpty() {
        // Shows the empty view only when nothing is displayed, so a failed refresh over existing
        // items leaves those items visible.
        if (null == recyclerView
            || null == recyclerView.getAdapter()
            || recyclerView.getAdapter()
                           .getItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onRangeChanged(int count, int firstVisible) {
        if (getViewParam().action.equals("uc") || getViewParam().action.equals("otheruc")) {
            int uid = ((Integer) getViewParam().data).intValue();//前一个页面传递过来的uid
            if (uid != 0) {
                presenter.loadMoreUserRecords(uid);
            }
        } else {
            presenter.loadMoreRecords();
        }
    }

    @Override
    public void setHasMore(boolean has) {
        // Only clears the paging guard. The flag value is not kept, so paging is tried again on
        // the next qualifying scroll.
        loadingMore = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            ((CyvoZoBaseActivity) getContext()).onBackPressed();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Clearing items also empties the presenter's list, because both hold the same list.
        if (items != null)
            items.clear();
        if (adapter != null)
            adapter.release();
    }

    /**
     * EventBus calls this on the main thread for LiveRecordParams. It removes the first item whose
     * LiveModel equals the event's, so the match depends on LiveModel.equals.
     */
    public void onEventMainThread(LiveRecordParams info) {
        if (info == null || info.liveModel == null || items == null) {
            return;
        }

        int ind = -1;
        for (int i = 0; i < items.size(); i++) {
            // The cast holds because appendRecords only adds LiveModel data.
            LiveModel model = (LiveModel) items.get(i).getData();
            if (model != null && model.equals(info.liveModel)) {
                ind = i;
                break;
            }
        }

        if (ind == -1 || ind >= items.size())
            return;

        items.remove(ind);
        // setData gets the same list again, and then the whole grid is redrawn.
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int horizontalSpace;
        private int verticalSpace;

        SpaceItemDecoration(Context context, int cellHorizontalMarginDp, int cellVerticalMarginDp) {
            // Margins are given in dp and converted to pixels once.
            horizontalSpace = DensityUtils.dpToPx(context, cellHorizontalMarginDp);
            verticalSpace = DensityUtils.dpToPx(context, cellVerticalMarginDp);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.bottom = verticalSpace;
            // Even positions, the left column in the two-column grid, get a right margin, and
            // every cell gets a bottom margin. For example, position 4 gets right and bottom, and
            // position 5 gets only bottom.
            boolean isAligned = position % 2 == 0;
            if (isAligned) {
                outRect.right = horizontalSpace;
            }
        }
    }
}
