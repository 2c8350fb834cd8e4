/*
 * Shows one hall category as a two-column grid of live items. The host supplies a
 * ChannelContract.Presenter through setPresenter before the view is created, and the category
 * settings come from the arguments bundle. onViewCreated reads the arguments, builds the adapter,
 * grid, spacing and pull-to-refresh, then asks the presenter to load data. The presenter pushes
 * results back through onDataLoaded, onEmpty, onDataReady, hideLoading and onRelateLivesUpdated,
 * and fetches related lives only for the range getVisibleRange reports. Scrolling stops the
 * presenter's part timer when a drag starts and restarts it when scrolling comes to rest.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.refresh.TabAwareRefreshChecker;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.room.channel.ChannelContract;
import com.quavatro.cyvozo.business.room.ui.adapter.HallItemAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 大厅分类
 */

public class CategoryListFragment extends BaseFragment implements ChannelContract.View {
    private static final String TAG = "c";
    private View emptyView;
    private RecyclerView recyclerView;
    private InkePullToRefresh refreshLayout;

    private HallItemAdapter adapter;
    private ChannelContract.Presenter presenter;
    private String categoryKey;
    private String keyword;
    private String title;
    private LiveModel liveModel;
    public void setTitle(String title) {
        this.title = title;
    }
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public static CategoryListFragment newInstance(){
        return new CategoryListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_fragment_category_list, container, false);
    }
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be set, because getArguments is dereferenced at once. Keys read with a
        // default fall back to an empty string, and the others come back as null when missing.
        Bundle bundle = getArguments();
        keyword = bundle.getString("keyword", "");
        categoryKey = bundle.getString("category_key", "");
        String discoveryKey = bundle.getString("discovery_key", "");
        String tabName = bundle.getString("title_name", "");
        String resourcePosition = bundle.getString("category_pos","");
        String resource_bg = bundle.getString("resource_bg");
        String resource_bg_color = bundle.getString("resource_bg_color");
        ArrayList<String> channel_res_gradient_color = bundle.getStringArrayList("channel_res_gradient_color");
        String resource_text = bundle.getString("resource_text");
        String resource_icon = bundle.getString("resource_icon");
        String tab_key =  bundle.getString("tab_key");
        
        // This needs setPresenter to have run already, because the presenter is used here before
        // anything else touches it.
        presenter.setTabKey(categoryKey);

        emptyView = view.findViewById(R.id.content_category_list_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.content_category_list);
        recyclerView.setHasFixedSize(true);
        adapter  = new HallItemAdapter(getContext(),discoveryKey,categoryKey,resourcePosition,resource_bg,resource_bg_color,channel_res_gradient_color,resource_icon,resource_text,tab_key,"");
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CategoryItemDecoration());
        final SafeGridLayoutManager gridManager = new SafeGridLayoutManager(getContext(), 2);
        // View type 1 takes one of the two columns, so two of those sit side by side. Every other
        // type fills the whole row. Without an adapter each position takes the full span count.
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (adapter != null) {
                    if (adapter.getItemViewType(position) == 1) {
                        return 1;
                    } else {

                        return 2;
                    }
                } else {
                    return gridManager.getSpanCount();
                }

            }
        });

        recyclerView.setLayoutManager(gridManager);
        refreshLayout = (InkePullToRefresh) view.findViewById(R.id.content_category_list_refresh);
        refreshLayout.setPtrHandler(new TabAwareRefreshChecker(getContext(), refreshLayout) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.refresh();
            }
        });
        
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                
                // The timer is stopped only when a drag starts from rest. A drag that begins while
                // the list is still settling does not stop it again, because idle is false at that
                // point. The last visible position and the time are recorded at the same moment.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && idle) {
                    presenter.stopPartTimer();
                    position = manager.findLastVisibleItemPosition();
                    lastScrollTime = System.currentTimeMillis();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    presenter.startPartTimer();
                }
                
                // Both fields are updated after the checks above, so on the next change idle and
                // scrollState describe the state before it.
                idle = (newState == RecyclerView.SCROLL_STATE_IDLE);
                scrollState = newState;
            }
            
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        
        // Loading starts before the item animator is set. The presenter's callback posts to the
        // main looper in any case.
        presenter.loadData();
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder holder) {
                // Returning true lets change animations reuse the same holder instead of
                // cross-fading to a new one.
                return true;
            }
        };
        recyclerView.setItemAnimator(itemAnimator);
    }

    public void setPresenter(ChannelContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDataLoaded(final ArrayList<HallItemModel> items) {
        // The presenter may call this from another thread, so the list update is posted to the
        // main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (items != null) {
                    Iterator<HallItemModel> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        HallItemModel itemModel = iterator.next();
                        // Null entries and entries without a live are kept as they are. Only items
                        // whose live_type is "game" are removed, and they are removed from the
                        // list the presenter passed in.
                        if (itemModel == null || itemModel.live == null) {
                            continue;
                        }
                        if(!TextUtils.isEmpty(itemModel.live.live_type)){
                            if("game".equals(itemModel.live.live_type)){
                                iterator.remove();
                            }
                        }
                    }
                }
                
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });
        // The 100 ms delay lets the grid lay out the new items before the visible range is read,
        // and that range is used to request related lives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] positions = getVisibleRange();
                presenter.loadRelateLives(positions[0], positions[1]);
            }
        }, 100);
    }

    @Override
    public void onRelateLivesUpdated() {
        // Rows are redrawn only when the list is at rest, and updates that arrive during a scroll
        // are not redrawn here. The count includes both ends: a visible range of 2 to 7 updates 6
        // items starting at position 2.
        if (adapter != null && isScrollIdle()) {
            int[] positions = getVisibleRange();
            adapter.notifyItemRangeChanged(positions[0], positions[1] - positions[0] + 1);

        }
    }

    /**
     * Holds the latest RecyclerView scroll state, and isScrollIdle reads it.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private long lastScrollTime;
    private int position;
    /**
     * Starts as true so that the very first drag counts as starting from rest.
     */
    private boolean idle = true;

    public boolean isScrollIdle() {
        return scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    @Override
    public void hideLoading() {
        refreshLayout.stopRefreshing();
    }

    @Override
    public void onEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataReady() {
        emptyView.setVisibility(View.GONE);
    }
    
    @Override
    public int[] getVisibleRange(){
        if(recyclerView!=null) {
            int[] positions = new int[2];
            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();            
            int start = manager.findFirstVisibleItemPosition();
            int end = manager.findLastVisibleItemPosition();
            start = start >= 0 ? start : 0;
            end = end >= 0 ? end : 0;
            positions[0] = start;
            positions[1] = end;
            return positions;
        }
        return null;

    }
    
    private class CategoryItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            // The spacing is chosen by the parity of the layout position. The outer edge gets 4.3%
            // of the screen width, and the inner gap of 2.6% is split between the two columns. On
            // a 1080 px screen, bounds is 46 and extraBounds/2 is 14. An even position gets left
            // 46 and right 14, and an odd one gets left 14 and right 46. Each item also gets a top
            // of 46 plus the 2dip dimension.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            int bounds = (int)(0.043 * AppContext.getScreenSize().getWidth());
            int extraBounds = (int)(0.026 *AppContext.getScreenSize().getWidth());
            int top = bounds + CategoryListFragment.this.getContext().getResources().getDimensionPixelOffset(R.dimen.dimens_dip_2);
            if (position % 2 == 0) {
                rect.set(bounds, top, extraBounds/2, 0);
            } else {
                rect.set(extraBounds/2, top, bounds, 0);
            }
        }
    }
}
