/*
 * Lists a live room's managers, lets the viewer revoke one, and opens a dialog for inviting
 * friends as managers. init reads the live model and manager list from the view's extras, keeps
 * every entry whose roleType is not 1 in two parallel lists, and draws the list. A tap on an item
 * goes to the presenter, which calls back onUserRemoved. That callback drops the user from both
 * lists and redraws, switching to the empty view once nothing is left.
 */
package com.quavatro.cyvozo.business.audio.audience.view;

import com.quavatro.cyvozo.business.same.city.view.AnimateEmptyView;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.audience.ManagerActionListener;
import com.quavatro.cyvozo.business.audio.audience.presenter.RoomManagerPresenter;
import com.quavatro.cyvozo.business.audio.audience.dialog.SocialInviteFriendManagerDialog;
import com.quavatro.cyvozo.business.audio.audience.entity.RoomOwnerModel;
import com.quavatro.cyvozo.business.audio.audience.view.adapter.ManagerManageAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

public class SocialRoomAdminManagerView extends CyvoZoBaseView implements ManagerActionListener.UserRemovedListener {

    private FlingSpeedRecycleView recyclerView;
    private AnimateEmptyView emptyView;
    /**
     * Backing list handed to the adapter; allManagers gets the same entries and the same removals
     * and is what the invite dialog receives.
     */
    private List<UserModel> displayedUsers = new ArrayList<>();
    private List<UserModel> allManagers = new ArrayList<>();
    private ManagerManageAdapter adapter;
    private LiveModel liveModel;
    private ManagerActionListener.ManagerActionCallback presenter;
    private SocialInviteFriendManagerDialog inviteDialog;
    private DismissListener dismissListener;
    private Context context;

    public SocialRoomAdminManagerView(Context context) {
        super(context);
        this.context = context;
    }

    public SocialRoomAdminManagerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.dialog_social_room_manager);
        ViewParam view = getViewParam();
        if (view.extras != null) {
            // revokeAdmin and showInviteDialog both read liveModel, so the extras are expected to
            // carry it.
            liveModel = (LiveModel) view.extras.getSerializable("social_manager_live_model");
            List<RoomOwnerModel> managerList = (List<RoomOwnerModel>) view.extras.getSerializable("social_manager_data");
            if (!CollectionUtils.isEmpty(managerList)) {
                for (RoomOwnerModel user : managerList) {
                    // Entries with roleType 1 are left out of both lists. For example, [roleType
                    // 1, roleType 2] leaves only the second to show or pass on.
                    if (user.roleType != 1) {
                        displayedUsers.add(user);
                        allManagers.add(user);
                    }
                }
            }
        }
        emptyView = (AnimateEmptyView) findViewById(R.id.empty_view);
        recyclerView = (FlingSpeedRecycleView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext()));

        // The cancel listener routes each item's cancel tap to revokeAdmin.
        adapter = new ManagerManageAdapter(getContext(), 2, new ManagerManageAdapter.ManagerCancelListener() {
            @Override
            public void onCancelItemClick(UserModel user) {
                revokeAdmin(user);
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.invite_friend).setOnClickListener(r -> onInviteClick(r));
        // The presenter gets this view as its UserRemovedListener, so a successful removal comes
        // back through onUserRemoved.
        presenter = new RoomManagerPresenter(this);
        // First render; an empty or absent manager list shows the empty view instead of the list.
        setManagerUserList(displayedUsers);
    }

    private void revokeAdmin(UserModel user) {
        // Only sends the request with the room's live type and id; the lists change later, in
        // onUserRemoved.
        presenter.removeManager(user, liveModel.live_type, liveModel.id);
    }

    private void onInviteClick(View view) {
        showInviteDialog();
    }

    private void showInviteDialog() {
        // A new dialog is built on every click and given allManagers. The dismiss listener is
        // notified right after show, not when the dialog closes.
        inviteDialog = new SocialInviteFriendManagerDialog(context, liveModel, allManagers);
        inviteDialog.show();
        if (dismissListener != null) {
            dismissListener.onDialogDismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 更新管理员列表
     */
    public void setManagerUserList(List<UserModel> userInfoModelList) {
        if (!CollectionUtils.isEmpty(userInfoModelList)) {
            adapter.setData(userInfoModelList);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    public void setOnDialogDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {
        void onDialogDismiss();
    }

    @Override
    public void onUserRemoved(UserModel user) {
        // Each remove uses equals and takes out the first match only. Redrawing afterwards shows
        // the empty view once the last manager is gone.
        allManagers.remove(user);
        displayedUsers.remove(user);
        setManagerUserList(displayedUsers);
    }
}
