/*
 * Shows the contribution ranking as a pull-to-refresh list backed by ContributorListAdapter, with
 * the presenter owning the data. A pull calls presenter.refresh, at most once a second, and
 * scrolling down to the last row calls presenter.loadMore. The presenter reports back through
 * onContributionsUpdated, which clears the load-more guard, switches between the list and the
 * empty text, and redraws the rows. Tapping a row posts an event carrying that contributor's user.
 */
package com.quavatro.cyvozo.business.room.bottomvp.presentation.contribute.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.helper.VisibleItemFinder;
import com.quavatro.cyvozo.base.ui.refresh.PullToRefresh;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.bottomvp.domain.entity.ContributorItemModel;
import com.quavatro.cyvozo.business.room.bottomvp.presentation.contribute.ContributeContract;
import com.quavatro.cyvozo.business.room.bottomvp.presentation.giftlist.GiftListView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.logger.IKLog;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 贡献榜单
 */
public class ContributorListView extends CustomBaseViewLinear implements
        ContributeContract.ContributeCallback {
    private final String TAG = GiftListView.class.getName();

    /**
     * Set only by the presenter-taking constructor; updateEmptyState skips its work while it is
     * null.
     */
    private ContributeContract.ContributeView presenter;

    private ContributorListAdapter adapter;
    private FlingSpeedRecycleView recyclerView;

    private TextView emptyView;

    /**
     * Time in milliseconds of the last accepted pull refresh; it starts at 0, so the first pull
     * always passes the one-second check.
     */
    private long lastRefreshTime;
    private PullToRefresh pullToRefresh;
    /**
     * True from a loadMore request until onContributionsUpdated, so repeated scroll events at the
     * bottom send only one request.
     */
    private boolean loadingMore;

    public ContributorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContributorListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * loadData needs the adapter built in initViews, so it relies on the base constructor having
     * run initViews before the presenter is assigned.
     */
    public ContributorListView(Context context, ContributeContract.ContributeView contributeView) {
        super(context);
        presenter = contributeView;
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contributor_list_view;
    }

    @Override
    protected void initViews() {
        this.recyclerView = (FlingSpeedRecycleView) findViewById(R.id.lv_contributor_list);
        this.adapter = new ContributorListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setFlingSpeedY(0.7);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManager = new SafeLinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Children are recycled when the list detaches from its window, and change animations are
        // set to zero duration below so updated rows swap in at once.
        mLinearLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.getItemAnimator().setChangeDuration(0);
        pullToRefresh = (PullToRefresh) findViewById(R.id.pull_refresh);
        pullToRefresh.setPtrHandler(new RefreshCheckHandler(pullToRefresh, 0) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                IKLog.info(TAG, "onRefreshBegin");
                // A pull within 1000 ms of the last accepted one, such as a second pull 600 ms
                // later, just ends the indicator and skips the presenter; Math.abs also covers a
                // clock that moved backwards.
                if (-1 != lastRefreshTime && Math.abs(System.currentTimeMillis() -
                        lastRefreshTime) < 1000) { // 刷新间隔小于准许值
                    //这时候直接更新刷新状态，不做任何刷新操作
                    pullToRefresh.stopRefreshing();
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                // startRefresh only stops the indicator, so it is dismissed as the presenter's
                // refresh begins; onLoadStateChanged is the path that shows it again.
                startRefresh();
                presenter.refresh();
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_list_empty);
        final VisibleItemFinder visibleItemFinder = VisibleItemFinder.create(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward and horizontal-only scrolls are ignored, so only downward movement can
                // trigger paging.
                if (dy <= 0) {
                    return;
                }
                if (!loadingMore && adapter != null) {
                    int itemCount = adapter.getItemCount();
                    int lastVisiblePosition = visibleItemFinder.findLastVisiblePosition();
                    // With 20 rows the request fires once the last visible position reaches 19.
                    if (lastVisiblePosition >= itemCount - 1) {
                        loadingMore = true;
                        presenter.loadMore();
                    }
                }
            }
        });
        adapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, ItemViewHolder itemViewHolder, int position) {
                // The row is looked up in the presenter's list rather than the adapter's, and a
                // null entry posts nothing.
                final ContributorItemModel.ContributionsBean bean = presenter
                        .getContributions2().get
                        (position);
                if (bean == null) {
                    return;
                }
                ServiceLocator.getInstance().postEvent("event_show_userdialog", bean
                        .getUser());
            }
        });
    }

    private int getCanRefreshHeight() {
        return DensityUtils.dpToPx(AppContext.getContext(), 44.0F);
    }

    @Override
    public void onContributionsUpdated() {
        // Clearing the guard here lets the next scroll to the end request another page.
        loadingMore = false;
        updateEmptyState();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public void startRefresh() {
        pullToRefresh.stopRefreshing();
    }

    @Override
    public void onLoadStateChanged() {
        pullToRefresh.startRefreshing();
    }


    /**
     * Hands the presenter's list to the adapter once; later changes are shown through
     * onContributionsUpdated.
     */
    private void loadData() {
        adapter.setData(presenter.getContributions2());
        updateEmptyState();
    }

    /**
     * Toggles the empty text against the whole pull-to-refresh container, which holds the list.
     */
    private void updateEmptyState() {
        if (presenter != null) {
            if (presenter.isEmpty2()) {
                if (emptyView.getVisibility() != VISIBLE) {
                    emptyView.setVisibility(VISIBLE);
                }
                if (pullToRefresh.getVisibility() != GONE) {
                    pullToRefresh.setVisibility(GONE);
                }
            } else {
                if (emptyView.getVisibility() != GONE) {
                    emptyView.setVisibility(GONE);
                }
                if (pullToRefresh.getVisibility() != VISIBLE) {
                    pullToRefresh.setVisibility(VISIBLE);
                }
            }
        }
    }
}
