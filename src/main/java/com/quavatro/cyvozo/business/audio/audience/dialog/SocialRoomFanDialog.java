/*
 * Shows a bottom dialog that lists a room's fans in pages of 10, fetched through
 * RoomCollectModel.requestFans. The constructor inflates the layout, sets up the list and asks for
 * the first page at cursor 0. When scrolling stops on the last row, loadMore asks for the next
 * page, using the number of rows already held as the cursor. Each response clears the loading flag
 * and hides the spinner; a failure or missing result shows the empty text only if no rows are
 * held. The total from the latest result decides when paging stops.
 */
package com.quavatro.cyvozo.business.audio.audience.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.audience.view.adapter.SocialRoomFansAdapter;
import com.quavatro.cyvozo.business.user.makefriend.entity.RoomInfoDetail;
import com.quavatro.cyvozo.business.user.makefriend.model.RoomCollectModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

/**
 * 房间粉丝列表
 */
public class SocialRoomFanDialog extends CommonDialog {

    private TextView emptyView;
    private FlingSpeedRecycleView recyclerView;
    private InkeLoadingView loadingView;
    private SocialRoomFansAdapter adapter;
    /**
     * Latest successful result; its total is the upper bound that loadMore pages toward.
     */
    private RoomInfoDetail roomInfo;
    /**
     * True while a request is in flight. It blocks further page requests until one of the
     * callbacks clears it.
     */
    private boolean loading;
    private int roomId;

    public SocialRoomFanDialog(Context context, int roomId) {
        super(context, R.style.RightShowDialog);
        this.roomId = roomId;
        // Order matters here: the layout must be set before initViews looks up its views, and the
        // adapter must exist before the first response tries to fill it.
        setContentView(R.layout.room_fans_dialog_layout);
        initViews();
        loadFirstPage();
    }

    @Override
    public void initWindow(Context context) {
        super.initWindow(context);
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        if (lp != null) {
            // Full screen width and 390dp tall, pinned to the bottom of the screen.
            lp.width = DensityUtils.getScreenWidth(AppContext.getContext());
            lp.height = DensityUtils.dpToPx(AppContext.getContext(), 390);
            dialogWindow.setAttributes(lp);
        }

    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(v -> onBackClicked(v));
        emptyView = findViewById(R.id.empty_tv);
        recyclerView = findViewById(R.id.recycler_view);
        loadingView = findViewById(R.id.inke_loading);

        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext()));
        adapter = new SocialRoomFansAdapter(getContext());
        // Starts with an empty list before the first page arrives.
        adapter.setData(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Counts as the bottom only once scrolling has stopped with the last adapter
                // position visible. The cast relies on the linear layout manager set above.
                boolean isBottomReached = newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getAdapter() != null
                        && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1;
                if (isBottomReached) {
                    if (loading) {
                        return;
                    }
                    // An empty list means the first page filled nothing, so no next page is
                    // requested.
                    if (adapter == null || CollectionUtils.isEmpty(adapter.getData())) {
                        return;
                    }
                    loadMore();
                }
            }
        });

    }

    private void onBackClicked(View v){
        dismiss();
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        loadFans(false, 0);
    }

    /**
     * 加载粉丝
     *
     * @param loadMore 判断加载更多还是刷新
     * @param cursor   游标，目前用index代替
     */
    private void loadFans(boolean loadMore, int cursor) {
        loading = true;
        RoomCollectModel.requestFans(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse baseModel) {
                onFansLoaded((HttpResponse2<RoomInfoDetail>) baseModel);
            }

            public void onFansLoaded(HttpResponse2<RoomInfoDetail> model) {
                loading = false;
                hideLoading();
                if (model == null || !model.isSuccess()) {
                    showEmptyIfNeeded();
                    return;
                }
                roomInfo = model.getResultEntity();
                if (roomInfo == null) {
                    showEmptyIfNeeded();
                    return;
                }
                // A next page is appended to the list; a first page replaces the list and redraws
                // it.
                if (loadMore) {
                    adapter.addAll(roomInfo.users);
                } else {
                    adapter.setData(roomInfo.users);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int code, String message) {
                loading = false;
                hideLoading();
                showEmptyIfNeeded();
            }
        }, roomId, cursor, 10).subscribe();
    }

    private void loadMore() {
        if (roomInfo == null) {
            return;
        }
        int total = roomInfo.total;
        // Paging stops when everything fits in one page of 10 or when all rows are already held.
        // For example, a total of 25 requests cursors 10 and 20, then stops once 25 rows are held.
        if (10 >= total) {
            return;
        }
        if (adapter == null) {
            return;
        }
        int size = adapter.getData().size();
        if (size >= total) {
            return;
        }
        loadFans(true, size);
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示空view
     */
    private void showEmptyIfNeeded() {
        // Shown only while the list is empty, so a failed later page keeps the rows already on
        // screen.
        if (emptyView != null && CollectionUtils.isEmpty(adapter.getData())) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
