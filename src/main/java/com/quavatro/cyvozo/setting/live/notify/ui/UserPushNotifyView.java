/*
 * Screen that lists recent notify users with paging: it asks NotifyPresenter for data and receives
 * it back through the NotifyListView callbacks setData and appendData. init inflates the layout,
 * sets the title and search area from the "from" extra, installs a scroll listener, and starts the
 * first load of 30 entries at offset 0. When scrolling stops with the last row visible,
 * getMoreData requests 30 more from the current row count. The loading and hasMore flags stop a
 * new page request while one is pending or after a short page has marked the end.
 */
package com.quavatro.cyvozo.setting.live.notify.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcFollowSearch;
import com.quavatro.cyvozo.setting.live.notify.NotifyContract.NotifyListView;
import com.quavatro.cyvozo.setting.live.notify.presenter.NotifyPresenter;
import com.quavatro.cyvozo.setting.live.notify.model.entity.NotifyUserModel;

import java.util.ArrayList;

public class UserPushNotifyView extends CyvoZoBaseView implements View.OnClickListener, NotifyListView, NotifyUserAdapter.OnItemClickListener {
    private InkeLoadingView loadingView;
    private View emptyView;
    private RecyclerView recyclerList;
    private NotifyUserAdapter adapter;
    /**
     * Set true only by a first page of at least 30 entries; a shorter page, or an empty page with
     * isEnd, clears it.
     */
    private boolean hasMore;
    /**
     * Set by both load methods and cleared only in setData and appendData, so if neither callback
     * arrives the scroll listener requests nothing more.
     */
    private boolean loading;
    private NotifyPresenter presenter;

    public UserPushNotifyView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();

        setContentView(R.layout.view_user_notify);
        // Guards against a missing viewParam before its extras are read.
        if (null == viewParam) {
            viewParam = new ViewParam();
        }
        // The endsWith check below needs this extra to be non-null.
        String from = viewParam.extras.getString("from");
        presenter = new NotifyPresenter(this);
        GlobalTitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnClick(this::finishActivity);

        RelativeLayout searchHolder = findViewById(R.id.search_container);
        searchHolder.setOnClickListener(this);
        searchHolder.setVisibility(View.GONE);
        Button tipButton = findViewById(R.id.btn_tip);

        ImageView addImage = findViewById(R.id.iv_add);
        addImage.setOnClickListener(this);
        TextView addText = findViewById(R.id.tv_add);
        addText.setOnClickListener(this);

        // A source ending in "home" shows the search box and the follow-list title and hides the
        // tip button; any other source does the reverse.
        if (from.endsWith("home")) {
            searchHolder.setVisibility(View.VISIBLE);
            tipButton.setVisibility(View.GONE);
            titleBar.setTitle(AppContext.getString(R.string.follow_userlist));
        } else {
            searchHolder.setVisibility(View.GONE);
            tipButton.setVisibility(View.VISIBLE);
            titleBar.setTitle(AppContext.getString(R.string.user_push_notify_title));
        }

        loadingView = findViewById(R.id.inke_loading);
        emptyView = findViewById(R.id.list_emptyview);
        emptyView.setOnClickListener(this);

        recyclerList = findViewById(R.id.crowd_list);
        recyclerList.setHasFixedSize(true);
        SafeLinearLayoutManager manager = new SafeLinearLayoutManager(getContext());
        recyclerList.setLayoutManager(manager);
        recyclerList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // True only when scrolling has stopped, an adapter exists, and the last visible
                // position is the final index; for example, with 30 items and position 29 visible.
                boolean lastItemVisible = newState == RecyclerView.SCROLL_STATE_IDLE &&
                        recyclerView.getAdapter() != null &&
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1;
                if (!lastItemVisible || !hasMore || loading) {
                    return;
                }
                // getMoreData takes its offset from the adapter's list size, so paging waits until
                // an adapter with rows exists.
                if (null == adapter || CollectionUtils.isEmpty(adapter.getData())) {
                    return;
                }
                getMoreData();
            }
        });

        getFirstData();
    }

    private void finishActivity() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    /**
     * Tapping the empty view retries the first load. The add text or icon records a search
     * tracking event and then calls HallStatus.onEnter.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            ((CyvoZoBaseActivity) getContext()).finish();
        } else if (id == R.id.list_emptyview) {
            getFirstData();
        } else if (id == R.id.search_container) {
            DMGT.gotoContactsActivity(getContext(), "", "");
        } else if (id == R.id.tv_add || id == R.id.iv_add) {
            openSearch();
            ServiceLocator.getInstance().getService(HallStatus.class).onEnter(getContext(), "", "ucfollow", -1);
        }
    }

    private void openSearch() {
        RoomTracker.track(new TrackUcFollowSearch());
    }

    /**
     * Replaces the whole list with the first page. Empty data clears the adapter and shows the
     * empty view. A page of 30 or more enables paging; 30 sets hasMore, while 12 leaves it false.
     */
    @Override
    public void setData(ArrayList<NotifyUserModel> data) {
        loadingView.hide();
        loading = false;
        hasMore = false;
        if (CollectionUtils.isEmpty(data)) {
            if (null != adapter) {
                adapter.clear();
            }
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        if (data.size() >= 30) {
            hasMore = true;
        }
        ensureAdapter();
        // setData swaps the list, and notifyDataSetChanged then redraws every row.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendData(ArrayList<NotifyUserModel> data, boolean isEnd) {
        loading = false;
        if (CollectionUtils.isEmpty(data)) {
            if (isEnd) {
                hasMore = false;
            }
            return;
        }
        if (data.size() < 30) {
            hasMore = false;
        }
        adapter.addAll(data);
    }

    /**
     * Hides the empty view and shows the spinner before asking for offset 0 and 30 entries, so a
     * retry from the empty view starts clean.
     */
    public void getFirstData() {
        loading = true;
        loadingView.show();
        emptyView.setVisibility(View.GONE);
        presenter.loadRecent(0, 30);
    }

    /**
     * The offset is the current row count, so after 30 rows the next request is offset 30, count
     * 30.
     */
    public void getMoreData() {
        loading = true;
        presenter.loadMoreRecent(adapter.getData().size(), 30);
    }

    /**
     * Creates the adapter once with an empty list, attaches it to the RecyclerView and registers
     * this view as its item listener; later calls do nothing.
     */
    public void ensureAdapter() {
        if (null == adapter) {
            adapter = new NotifyUserAdapter(getContext());
            adapter.setData(new ArrayList<>());
            recyclerList.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
    }
}
