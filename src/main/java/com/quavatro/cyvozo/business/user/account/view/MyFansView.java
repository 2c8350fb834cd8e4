/*
 * Fans-team tab: a paged RecyclerView of members, with up to two manager cards placed above the
 * rows as a header, plus a group-chat entry bound to the logged-in user. init builds the views and
 * a FanTeamPresenter, then requests the first page with setEnabled(false). Scrolling near the end
 * requests more pages with setEnabled(true). The presenter answers through onPageLoaded,
 * onListLoaded and onResult, which add rows, update the tab title through the FansGuardListener
 * and may hide the list. loadingMore is shared state that blocks a second load-more request while
 * one is pending.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.inke.base.track.util.CollectionUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter2.HeaderFooterAdapter;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity;
import com.quavatro.cyvozo.business.room.guard.view.GroupChatEntrView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.user.account.FansTeamCallbacks;
import com.quavatro.cyvozo.business.user.account.presenter.FanTeamPresenter;
import com.quavatro.cyvozo.business.user.account.view.adapter.FansListAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;

public class MyFansView extends CyvoZoBaseView implements FansTeamCallbacks.FansTeamListCallback {
    private FansListAdapter fansAdapter;
    private RecyclerView recyclerView;
    private SafeLinearLayoutManager layoutManager;
    /**
     * Set true when checkLoadMore issues a request; cleared again by onResult or onPageLoaded.
     */
    private boolean loadingMore;
    private HeaderFooterAdapter wrapperAdapter;
    /**
     * The setEnabled calls on this presenter are how this view starts loads, and getEnabled gates
     * checkLoadMore.
     */
    private FansTeamCallbacks.SwitchState presenter;
    /**
     * Header row for the manager cards. It is created on the first non-empty onListLoaded and
     * reused afterwards.
     */
    private LinearLayout fansTeamContainer;
    private MyFansGuardView.FansGuardListener fansGuardListener;
    private GroupChatEntrView groupChatView;

    public MyFansView(Context context) {
        super(context);
    }

    public MyFansView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewParam(ViewParam param) {
        super.setViewParam(param);
    }

    @Override
    public void init() {
        super.init();

        setContentView(R.layout.my_fan_view_layout);
        presenter = new FanTeamPresenter(this);
        groupChatView = (GroupChatEntrView) this.findViewById(R.id.group_chat_entr_view);
        // Room state and the login uid are read once at init. The group-chat entry is bound to the
        // current user, not to a viewed profile.
        boolean inLive = RoomManager.ins().isInRoom || RoomManager.ins().isInChatRoom;
        int targetUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        groupChatView.bindLiveInfo(targetUid,null,inLive,"liver",true);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Every scroll event runs the load-more check; its early returns keep repeated
                // calls from issuing duplicate requests.
                checkLoadMore();
            }
        });


        fansAdapter = new FansListAdapter(getContext());
        // The fans adapter is wrapped so header views can sit before the member rows.
        wrapperAdapter = new HeaderFooterAdapter(fansAdapter);
        recyclerView.setAdapter(wrapperAdapter);

        // 首次加载列表
        presenter.setEnabled(false);
    }

    public void setFansGuardListener(MyFansGuardView.FansGuardListener fansGuardListener) {
        this.fansGuardListener = fansGuardListener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called on every scroll. A further load is requested once findLastVisibleItemPosition() comes
     * within 3 of the adapter's item count, for example 18 + 3 > 20.
     */
    private void checkLoadMore() {
        // No request is made while one is pending, before the presenter exists, or while
        // getEnabled reports false.
        if (presenter == null || loadingMore || !presenter.getEnabled()) {
            return;
        }

        if (layoutManager.findLastVisibleItemPosition() + 3 > fansAdapter.getItemCount()) {
            // loadingMore is set right after the request, so later scroll events return early
            // until a callback clears it.
            presenter.setEnabled(true);
            loadingMore = true;
        }
    }

    @Override
    public void onResult(Boolean success, String msg) {
        IKLog.verbose(msg);
        // Cleared on every result, so scrolling can request again even after a failure.
        loadingMore = false;
        // The presenter passes its isRefresh flag as success: only a failed first page (false)
        // hides the list; a failed load-more (true) keeps the members already shown.
        if (!success) {
            ToastUtils.show(msg);
            hideRecyclerView();
        }
    }

    @Override
    public void onPageLoaded(Boolean refresh, ArrayList<FansTeamUserEntity> list, int total) {
        loadingMore = false;
        // refresh is the presenter's isRefresh flag, true for a load-more: an empty load-more keeps
        // the list as it is, an empty first page hides it.
        if (list == null || list.size() <= 0) {
            if (!refresh) {
                hideRecyclerView();
            }
            return;
        }

        // Made visible again on any non-empty page, in case an earlier empty or failed page hid
        // it.
        recyclerView.setVisibility(VISIBLE);

        //更新header显示的团人数
        if (total >= 0 && fansGuardListener != null) {
            // Tab 0 is this fans-team tab; a total of 25 puts 25 inside the parentheses. A
            // negative total leaves the title as it was.
            fansGuardListener.updateTabTitle(0, "真爱团(" + total + ")");
        }

        // Load-more pages go through addItems, while first pages are appended straight to the
        // adapter's backing list. One notify on the wrapper then covers both cases.
        if (refresh) {
            this.fansAdapter.addItems(list);
            loadingMore = false;
        } else {
            this.fansAdapter.getData().addAll(list);
        }
        wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public void onListLoaded(ArrayList<FansTeamUserEntity> models) {
        // A null or empty manager list keeps whatever header is already shown.
        if (CollectionUtils.isEmpty(models)) {
            return;
        }

        if (fansTeamContainer == null) {
            fansTeamContainer = new LinearLayout(getContext());
            fansTeamContainer.setOrientation(LinearLayout.HORIZONTAL);
            fansTeamContainer.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fansTeamContainer.setLayoutParams(params);
        } else {
            // Reusing the container keeps a single header object; its old cards are removed before
            // the new ones are added.
            fansTeamContainer.removeAllViews();
        }

        int count = 0;
        for (FansTeamUserEntity manageUser : models) {
            // Only the first two entries become cards. With five managers, count reaches 2 after
            // two iterations and the loop stops.
            if (count >= 2) { break; }

            count++;
            MyFansTeamManageView fansTeamManagerView = new MyFansTeamManageView(getContext());
            fansTeamManagerView.setData(manageUser);
            fansTeamContainer.addView(fansTeamManagerView);
        }

        // addHeaderView is called with the same container on every non-empty call.
        wrapperAdapter.addHeaderView(fansTeamContainer);
    }

    private void hideRecyclerView() {
        recyclerView.setVisibility(GONE);
    }

    @Override
    public void release() {
        // The presenter is reset first, then the listener and header references are dropped.
        presenter.reset();

        if (fansGuardListener != null) {
            fansGuardListener = null;
        }

        if (fansTeamContainer != null) {
            fansTeamContainer = null;
        }
    }
}
