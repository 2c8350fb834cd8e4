/*
 * Page that shows one user's browse history. init inflates the layout and builds the title bar,
 * pull-to-refresh and a list with a full-row adapter. It then reads the target uid and any list
 * handed over by the activity, and sends a view-history track event. Data is fetched on resume and
 * on pull-to-refresh by loadBrowseList, which always asks for the first 50 entries and replaces
 * the list with a non-empty result. Every request subscription goes into one CompositeSubscription
 * that is unsubscribed in onDestroy.
 */
package com.quavatro.cyvozo.business.recent.browse.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.recent.browse.model.UserBrowseApi;
import com.quavatro.cyvozo.business.recent.browse.model.UserBrowserListEntity;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserViewHistory;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 浏览最近
 */
public class UserBrowserView extends CyvoZoBaseView {
    private GlobalTitleBar titleBar;
    private InkePullToRefresh refreshView;
    private FlingSpeedRecycleView recycleView;
    private UserBrowserAdapter adapter;
    /**
     * Count asked for in each request; start is always 0, so only this many most recent entries
     * are loaded.
     */
    private int pageSize = 50;
    /**
     * Set to false after the first onResume, so only that first resume can skip the fetch.
     */
    private boolean firstLoad = true;
    private int targetUid;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onResume() {
        super.onResume();
        // The first resume fetches only when the activity passed no entries, so a handed-over list
        // shows without a request. Each later resume reloads after 200 ms.
        if (firstLoad) {
            if (CollectionUtils.isEmpty(adapter.getData())) {
                postDelayed(this::loadBrowseList, 200);
            }
            firstLoad = false;
        } else {
            postDelayed(this::loadBrowseList, 200);
        }
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.view_recent_browser);
        // Order matters: initViews creates the adapter that readViewParam fills, and readViewParam
        // sets the targetUid that the track event and later requests use.
        this.initViews();
        readViewParam();
        trackViewHistory();
    }

    private void trackViewHistory() {
        TrackUserViewHistory viewHistory = new TrackUserViewHistory();
        viewHistory.obj_uid = String.valueOf(targetUid);
        RoomTracker.track(viewHistory);
    }

    private void readViewParam() {
        // Without a view param or extras, targetUid stays 0 and the list starts empty.
        if (getViewParam() == null || getViewParam().extras == null) return;
        // data holds the CHECK_UID int put there by UserBrowserActivity, and the cast unboxes it.
        targetUid = (int) getViewParam().data;
        UserBrowserListEntity entity = (UserBrowserListEntity) getViewParam().extras.getSerializable(UserBrowserListEntity.class.getName());
        // The adapter's targetUid is set only inside this branch, so it stays 0 when no entries
        // were handed over.
        if (entity != null && !CollectionUtils.isEmpty(entity.data)) {
            adapter.addAll(entity.data);
            adapter.setTargetUid(targetUid);
        }
    }

    private void updateList(List<UserBrowserListEntity.UserBrowserEntity> data) {
        // A null or empty result is ignored, keeping the rows already shown instead of clearing
        // them.
        if (CollectionUtils.isEmpty(data)) return;
        // Clearing the backing list before addAll replaces the rows rather than appending
        // duplicates.
        adapter.getData().clear();
        adapter.addAll(data);
    }

    public UserBrowserView(Context context) {
        super(context);
    }

    private void initViews() {
        titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titleBar.setSubTitle("");
        titleBar.getRightSubTitle().setTextColor(getResources().getColor(R.color.inke_color_72));
        titleBar.getRightSubTitle().setTextSize(14);
        titleBar.setOnSubTitleClick(this::openHome);
        titleBar.setOnClick(this::exitPage);
        titleBar.setTitle(AppContext.getString(R.string.user_lately_show_title));
        refreshView = (InkePullToRefresh) findViewById(R.id.recent_browser_pullrefresh);
        recycleView = (FlingSpeedRecycleView) findViewById(R.id.recent_browser_recycleview);
        SafeLinearLayoutManager layoutmanager = new SafeLinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        layoutmanager.setSafe(true);
        recycleView.setLayoutManager(layoutmanager);
        recycleView.setNestedScrollingEnabled(false);
        adapter = new UserBrowserAdapter(getContext(), 0);
        recycleView.setAdapter(adapter);
        // Pull-to-refresh runs the same first-page fetch as onResume.
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The recycler view is passed as the content, so the pull is allowed only when the
                // list is scrolled to its top.
                return super.checkCanDoRefresh(frame, recycleView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadBrowseList();
            }
        });
    }

    private void openHome() {
        DMGT.gotoPrivacy(getContext());
    }

    /**
     * Closes the page by finishing the host activity, which must be a CyvoZoBaseActivity for the
     * cast to succeed.
     */
    private void exitPage() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadBrowseList() {
        // The callback's onSuccess casts the generic response to HttpResponse2 and forwards it to
        // onResponse. Both onResponse and onFail stop the refresh spinner first, so it ends even
        // on bad or failed responses.
        subscriptions.add(
                UserBrowseApi.fetchBrowseList(targetUid, 0, pageSize, new HttpCallback() {
                    public void onResponse(HttpResponse2<UserBrowserListEntity> response) {
                        refreshView.stopRefreshing();
                        // A failed flag or a missing entity or data list leaves the current rows
                        // unchanged.
                        if (response == null || !response.isSuccess() || response.getResultEntity() == null || response.getResultEntity().data == null) {
                            return;
                        }
                        ArrayList<UserBrowserListEntity.UserBrowserEntity> data = response.getResultEntity().data;
                        updateList(data);
                    }

                    @Override
                    public void onSuccess(HttpResponse httpResponse) {
                        onResponse((HttpResponse2<UserBrowserListEntity>) httpResponse);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        refreshView.stopRefreshing();
                    }
                }).subscribe(new DefaultSubscriber("")));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            // Unsubscribes every request subscription collected by loadBrowseList.
            subscriptions.unsubscribe();
        }
    }
}
