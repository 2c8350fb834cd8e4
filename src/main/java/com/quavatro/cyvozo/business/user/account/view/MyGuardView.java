/*
 * Guard tab: a list of the users returned by GuardPresenter. When one of them is flagged
 * guard_star, that user is also shown in a MyFansTeamStarView header above the list. init builds
 * the list and starts loading with presenter.onConfirm(). Results come back through onUsersLoaded
 * or onError, and release cancels through onCancel.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter2.HeaderFooterAdapter;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.user.account.AccountCallbacks;
import com.quavatro.cyvozo.business.user.account.presenter.GuardPresenter;
import com.quavatro.cyvozo.business.user.account.view.adapter.GuradListAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;

public class MyGuardView extends CyvoZoBaseView implements AccountCallbacks.UserListCallback {
    private RecyclerView recyclerView;
    private SafeLinearLayoutManager layoutManager;
    private MyFansGuardView.FansGuardListener fansGuardListener;
    private AccountCallbacks.ActionCallback presenter;
    private GuradListAdapter guardAdapter;
    private HeaderFooterAdapter wrapperAdapter;
    private MyFansTeamStarView starView;

    public MyGuardView(Context context) {
        super(context);
    }

    public MyGuardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewParam(ViewParam param) {
        super.setViewParam(param);
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.my_guard_view_layout);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        presenter = new GuardPresenter(this);
        recyclerView.setHasFixedSize(true);
        layoutManager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        guardAdapter = new GuradListAdapter(getContext());
        wrapperAdapter = new HeaderFooterAdapter(guardAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        // Loading starts only after the wrapped adapter is attached, so results have somewhere to
        // go.
        presenter.onConfirm();
    }

    public void setFansGuardListener(MyFansGuardView.FansGuardListener fansGuardListener) {
        this.fansGuardListener = fansGuardListener;
    }

    @Override
    public void onError(String msg) {
        IKLog.verbose(msg);
        // Any error hides the whole list.
        hideRecyclerView();
    }

    @Override
    public void onUsersLoaded(ArrayList<UserModel> userList, int total) {
        // A null or empty result hides the list and leaves the tab title unchanged.
        if (userList == null || userList.size() <= 0) {
            hideRecyclerView();
            return;
        }

        //更新header显示的人数
        if (total >= 0 && fansGuardListener != null) {
            // Tab 1 is the guard tab, and the total appears inside the parentheses; a negative
            // total skips the update.
            fansGuardListener.updateTabTitle(1, "守护(" + total + ")");
        }

        // Only the first user flagged guard_star becomes the header, and the break stops after
        // one. The same star view is reused across calls.
        for (UserModel user : userList) {
            if (user == null || user.guard_info == null || !user.guard_info.guard_star) {
                continue;
            }

            if (this.starView == null) {
                starView = new MyFansTeamStarView(getContext());
            }

            starView.setData(user);
            wrapperAdapter.addHeaderView(starView);
            break;
        }

        // All users, the star user included, are appended as rows. If the adapter has no backing
        // list, the rows are left as they were.
        if (this.guardAdapter.getData() == null) {
            return;
        }

        this.guardAdapter.getData().addAll(userList);
        wrapperAdapter.notifyDataSetChanged();
    }

    private void hideRecyclerView() {
        recyclerView.setVisibility(GONE);
    }

    @Override
    public void release() {
        // The null check lets release run even when init never created a presenter.
        if (presenter != null) {
            presenter.onCancel();
        }
    }

}
