package com.quavatro.cyvozo.business.fm.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.fm.contract.FmHallContract;
import com.quavatro.cyvozo.business.fm.presenter.FmHallPresenter;
import com.quavatro.cyvozo.business.fm.view.adapter.FmHallMainAdapter;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import java.util.ArrayList;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The FM hall page (FmHallActivity shows it): the hall's cards of the tab (TAB_KEY) in pages,
 * pull to refresh, and, for users the config lets start a room, the button that opens the FM
 * host screen once the mic may be used (request code 101 comes back to the activity).
 */
public class FmHallView extends CyvoZoBaseView implements FmHallContract.View2 {
    private static final int REQUEST_CREATE_ROOM = 101;
    /** A pause longer than this (ms) makes the hall refresh when it shows again. */
    public static final long REFRESH_TIMEOUT_MS = 90 * 1000;

    private final FmHallContract.Presenter presenter = new FmHallPresenter();
    private FmHallMainAdapter adapter;
    private InkePullToRefresh pullRefresh;
    private TextView createButton;
    private String tabKey;
    private String from;

    public FmHallView(Context context) {
        super(context);
        setId(R.id.fm_hall_view);
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.layout_fm_hall);
        Bundle extras = getViewParam() == null ? null : getViewParam().extras;
        tabKey = extras == null ? null : extras.getString("TAB_KEY");
        if (tabKey == null) {
            tabKey = FmHallActivity.TAB_KEY_FM;
        }
        from = extras == null ? "" : extras.getString("from", "");

        GlobalTitleBar titleBar = findViewById(R.id.fm_hall_titlebar);
        titleBar.setTitle(getContext().getString(R.string.fm_hall_title));
        titleBar.setOnClick(() -> ((Activity) getContext()).finish());
        createButton = findViewById(R.id.fm_hall_create);
        createButton.setOnClickListener(v -> checkPermissionAndCreateRoom());

        RecyclerView recyclerView = findViewById(R.id.fm_hall_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        presenter.attachView(this);
        adapter = new FmHallMainAdapter(getContext(), from, tabKey, presenter);
        if (getContext() instanceof LifecycleOwner) {
            adapter.setLifecycle(((LifecycleOwner) getContext()).getLifecycle());
        }
        recyclerView.setAdapter(adapter);

        pullRefresh = findViewById(R.id.fm_hall_refresh);
        pullRefresh.setPtrHandler(new RefreshCheckHandler(pullRefresh, 0) {
            @Override
            public boolean checkCanDoRefresh2(PtrFrameLayout frame, View content, View header) {
                return !recyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadHallData(tabKey, true);
            }
        });

        presenter.loadConfig();
        presenter.loadHallData(tabKey, true);
    }

    /** Opens the FM host screen when the mic may be used, else asks for it. */
    public void checkPermissionAndCreateRoom() {
        if (PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
            LiveModel live = new LiveModel();
            live.sub_live_type = "emotion";
            DMGT.gotoAudioCreateRoomWithReopen(getContext(), "", live, from, false);
        } else {
            PermissionHelper.requestPermissions(getContext(), AppContext.getString(R.string.apply_for_permission),
                    REQUEST_CREATE_ROOM, PermissionManager.AUDIO_PERMISSIONS);
        }
    }

    public void releaseAdapter() {
        if (adapter != null) {
            adapter.removeObserver();
        }
    }

    /** The config lets this user start an FM room: the button shows. */
    @Override
    public void showLoading2() {
        createButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void appendCards(ArrayList<HomeRecCard> cards) {
        adapter.addAll(cards, presenter.hasMore());
    }

    @Override
    public void showRefreshing(boolean show) {
        if (!show && pullRefresh.isRefreshing()) {
            pullRefresh.refreshComplete();
        }
    }

    @Override
    public void showError() {
        showRefreshing(false);
        ToastUtils.show(getContext().getString(R.string.fm_hall_load_failed));
    }

    @Override
    public void setDataList(ArrayList<HomeRecCard> cards, int position) {
        adapter.setData(cards, presenter.hasMore());
        showRefreshing(false);
    }

    @Override
    public String getTabTitle() {
        return getContext().getString(R.string.fm_hall_title);
    }

    @Override
    public void setDataList(ArrayList<HomeRecCard> data) {
        setDataList(data, 0);
    }

    @Override
    public void updateDataRange(ArrayList<HomeRecCard> data, int start, int end) {
        adapter.setData(data, presenter.hasMore());
    }

    @Override
    public void onPageShow() {
        presenter.onResume();
    }

    @Override
    public void onPageHide() {
        presenter.onPause();
    }

    @Override
    public void release() {
        releaseAdapter();
        super.release();
    }
}
