/*
 * Shows the user's collected rooms in a pull-to-refresh list with paging, and starts a social live
 * when a room is tapped. The first onShow builds both presenters and requests the first page,
 * while later shows and pulls to refresh reload from offset zero. Pages arrive through the
 * RoomDetailCallback methods, which create the adapter on the first result and append afterwards.
 * A scroll listener asks for the next page at the bottom, and the shared isLoading and hasMore
 * flags stop it while a request is pending or after the last page. Room taps go through a record
 * permission check before hallLoader starts the live.
 */
package com.quavatro.cyvozo.business.user.makefriend.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.user.makefriend.entity.RoomInfoDetail;
import com.quavatro.cyvozo.business.user.makefriend.presenter.RoomCollectPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.prelive.PreLivePresenter;
import com.quavatro.cyvozo.prelive.PreLiveViewCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class RoomCollectView extends CyvoZoBaseView implements RoomCollectAdapter.OnRoomClickListener, RoomDetailCallback, PreLiveViewCallback {

    /**
     * Start index sent with the next page request; it is reset to zero on refresh and recomputed
     * from the adapter size in loadMore.
     */
    private int pageOffset = 0;
    private RecyclerView recyclerView;
    private RoomCollectAdapter adapter;

    private InkeLoadingView loadingView;
    private RoomCollectPresenter roomListLoader;
    /**
     * Also marks whether the first page was requested, since onShow checks it for null.
     */
    public PreLivePresenter hallLoader;
    /**
     * Set before each request and cleared in showDetail, so the scroll listener ignores bottom
     * hits while a page is pending.
     */
    private boolean isLoading;
    private boolean hasMore = true;
    private InkePullToRefresh refreshLayout;
    private RoomInfoDetail roomDetail;
    private SafeLinearLayoutManager layoutManager;

    public RoomCollectView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.room_collect_layout);
        initViews();
    }

    @Override
    public void onShow() {
        super.onShow();
        // The first show must create the presenters, because refreshData does nothing until
        // roomListLoader exists.
        if (hallLoader == null) {
            loadFirstPage();
        } else {
            refreshData();
        }
    }

    private void initViews() {
        initTitleBar();
        initRefresh();
        initRecyclerView();

        loadingView = (InkeLoadingView) findViewById(R.id.loading);
    }

    private void initTitleBar() {
        GlobalTitleBar titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titleBar.setVisibility(VISIBLE);
        titleBar.setTitle(AppContext.getString(R.string.my_party));
        titleBar.setOnClick(() -> closePage());
    }

    /**
     * Assumes the view was created with an Activity context; any other Context fails the cast.
     */
    private void closePage() {
        ((Activity)getContext()).finish();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.make_friend_rv);
        recyclerView.setHasFixedSize(true);
        // A zero change duration drops the cross-fade when notifyDataSetChanged rebinds rows.
        recyclerView.getItemAnimator().setChangeDuration(0);
        layoutManager = new SafeLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setRecycleChildrenOnDetach(true);

        recyclerView.addItemDecoration(new SpacingItemDecoration());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At bottom means the list has come to rest with the adapter's last position
                // visible, e.g. 20 items and last visible index 19.
                boolean isAtBottom = newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getAdapter() != null &&
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1;
                if (hasMore && !refreshLayout.isRefreshing() && isAtBottom && !isLoading) {
                    if (adapter != null) {
                        // An empty list has nothing to page from, so no request is made.
                        if (CollectionUtils.isEmpty(adapter.getData())) {
                            return;
                        }
                        loadMore();
                    }
                }
            }
        });
    }

    private void initRefresh() {
        refreshLayout = (InkePullToRefresh) findViewById(R.id.pull_refresh);
        refreshLayout.setPullRefreshEnable(true);
        refreshLayout.setPtrHandler(new RefreshCheckHandler(refreshLayout, 0) {
            @Override
            public boolean checkCanDoRefresh2(PtrFrameLayout frame, View content, View header) {
                // Pulling starts only when the list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout layout) {
                refreshData();
            }
        });
    }

    private void loadFirstPage() {
        hallLoader = new PreLivePresenter(this, "hall");
        roomListLoader = new RoomCollectPresenter(this);
        isLoading = true;
        roomListLoader.loadRoomCollect(pageOffset, 20);
    }

    /**
     * Resets paging state and requests the first 20 rooms again; it is ignored until loadFirstPage
     * has created the presenter.
     */
    private void refreshData() {
        if (roomListLoader != null) {
            pageOffset = 0;
            hasMore = true;
            isLoading = true;
            roomListLoader.loadRoomFavorites(pageOffset, 20);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        roomListLoader.unsubscribe();
        if (adapter != null) {
            adapter.refreshEmptyViews(recyclerView);
        }
    }

    @Override
    public void refreshDetail(RoomInfoDetail detail) {
        // The spinner stops even when the result is null, and old rows are cleared only when new
        // detail arrived, so a null result keeps the current list.
        if (refreshLayout != null) {
            refreshLayout.stopRefreshing();
        }
        if (detail != null && adapter != null) {
            adapter.clear();
        }
        showDetail(detail);
    }

    @Override
    public void showDetail(RoomInfoDetail detail) {
        // Cleared before the null check so a failed page still lets the scroll listener ask again.
        isLoading = false;
        if (detail == null) {
            return;
        }
        roomDetail = detail;
        // The first result creates and attaches the adapter; later results add to its existing
        // rows.
        if (adapter == null) {
            this.adapter = new RoomCollectAdapter(getContext());
            adapter.setListener(this);
            adapter.setData(detail.getInKeHolderModelList());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.addAll(detail.getInKeHolderModelList());
            adapter.notifyDataSetChanged();
        }
        if (loadingView.isShown()) {
            loadingView.hide();
        }
    }

    @Override
    public void appendDetail(RoomInfoDetail detail) {
        showDetail(detail);
    }


    /**
     * Derives the next offset from how many rows the adapter holds compared with roomDetail.total
     * from the latest response.
     */
    public void loadMore() {
        if (roomDetail != null) {
            // A total of 20 or fewer fits in the first page, so paging stops.
            hasMore = roomDetail.total > 20;
            if (!hasMore) {
                return;
            }
            // When the first row has view type 1, three rows are subtracted from the count; e.g.
            // 23 rows and a total of 45 give offset 20 and a request for 20 more.
            if (adapter != null && adapter.getItemViewType(0) == 1) {
                hasMore = adapter.getData().size() - 3 < roomDetail.total;
                if (hasMore) {
                    isLoading = true;
                    pageOffset = adapter.getData().size() - 3;
                    roomListLoader.loadRoomCollectSorted(pageOffset, 20);
                } else {
                    // Shows a toast instead of requesting once every room is loaded.
                    ToastUtils.show("没有更多数据了");
                }
            } else {
                // Otherwise rows are compared directly with the total; e.g. 20 rows and a total of
                // 45 give offset 19.
                hasMore = adapter.getData().size() < roomDetail.total;
                if (hasMore) {
                    isLoading = true;
                    pageOffset = adapter.getData().size() - 1;
                    roomListLoader.loadRoomCollectSorted(pageOffset, 20);
                } else {
                    ToastUtils.show("没有更多数据了");
                }
            }

        }
    }

    @Override
    public void onRoomClick(RoomInfo roomInfo) {
        if (roomInfo != null) {
            checkStoragePermission();
        }
    }

    /**
     * Starts the social live when the permissions are granted, otherwise requests the missing ones.
     */
    public void checkStoragePermission() {
        // With all record permissions granted the live starts at once; otherwise only the denied
        // ones are requested with request code 100, and nothing happens if that list comes back
        // empty.
        if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
            hallLoader.startSocialLive();
        } else {
            String[] permissions = PermissionManager.getDeniedPermissions(getContext(), PermissionManager.RECORD_PERMISSIONS);
            if (permissions != null && permissions.length > 0) {
                String rationale = AppContext.getString(R.string.apply_for_permission);
                int requestCode = 100;
                PermissionHelper.requestPermissions(getContext(), rationale, requestCode, permissions);
            }
        }
    }

    @Override
    public void showDialog(String msg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(int errorCode, String errorMsg) {
        // Error code 702 gets a dialog with the message; every other code gets a toast.
        if (errorCode == 702) {
            DialogHelper.showMessage(getContext(), errorMsg);
        } else {
            ToastUtils.show(errorMsg);
        }
    }

    @Override
    public void enterRoomByStatus(LiveModel liveModel, String entry) {
        // Status 1 opens the existing room; any other status, or no room at all, goes to the
        // social room creation page with an empty string argument.
        if (liveModel.room != null) {
            if (liveModel.room.status == 1) {
                DMGT.gotoRoom(getContext(), liveModel, entry, 0);
            } else {
                DMGT.gotoSocialCreateRoom((Activity) getContext(), "", liveModel, entry);
            }
        } else {
            DMGT.gotoSocialCreateRoom((Activity) getContext(), "", liveModel, entry);
        }
    }

    @Override
    public void enterRoomWithTopic(LiveModel liveModel, String entry) {

    }

    @Override
    public void enterAudioRoom(LiveModel liveModel, String entry) {

    }


    /**
     * Spaces rows by view type: type 1 gets 10dp above and below, type 3 gets 20dp above and 5dp
     * below, and any other type gets no offset.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        int smallSpacing = (int) AndroidUnit.DP.toPx(5.0F);
        int mediumSpacing = (int) AndroidUnit.DP.toPx(10.0F);
        int largeSpacing = (int) AndroidUnit.DP.toPx(20.0F);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int itemType = parent.getAdapter().getItemViewType(parent.getChildAdapterPosition(view));

            switch (itemType) {
                case 1:
                    outRect.top = mediumSpacing;
                    outRect.bottom = mediumSpacing;
                    break;

                case 3:
                    outRect.top = largeSpacing;
                    outRect.bottom = smallSpacing;
            }
        }
    }

}
