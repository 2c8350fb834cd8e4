/*
 * Manages the host list of a live room. init reads a LiveModel and an initial user list from the
 * view params, then shows the users in a RecyclerView, or an empty view when there are none. A
 * row's cancel action asks RoomManagerPresenter to remove that host. onUserRemoved, the listener
 * this view passes to the presenter, drops the user from both lists and redraws. The invite button
 * opens SocialInviteFriendHostDialog with the current invite list.
 */
package com.quavatro.cyvozo.business.audio.audience.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.same.city.view.AnimateEmptyView;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.audience.ManagerActionListener;
import com.quavatro.cyvozo.business.audio.audience.presenter.RoomManagerPresenter;
import com.quavatro.cyvozo.business.audio.audience.dialog.SocialInviteFriendHostDialog;
import com.quavatro.cyvozo.business.audio.audience.view.adapter.HostManageAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

public class SocialRoomHostManagerView extends CyvoZoBaseView implements ManagerActionListener.UserRemovedListener {

    private FlingSpeedRecycleView recyclerView;
    private HostManageAdapter userAdapter;
    private AnimateEmptyView emptyView;

    private SocialInviteFriendHostDialog inviteDialog;
    private ManagerActionListener.ManagerActionCallback presenter;

    /**
     * userList feeds the adapter and inviteUserList goes to the invite dialog. Both start with the
     * same users and lose the same user in onUserRemoved.
     */
    private List<UserModel> userList = new ArrayList<>();
    private List<UserModel> inviteUserList = new ArrayList<>();

    private LiveModel liveModel;
    private DialogDismissListener dismissListener;
    /**
     * Kept so the invite dialog can be built from the click handler.
     */
    private Context context;

    public SocialRoomHostManagerView(Context context) {
        super(context);
        this.context = context;
    }

    public SocialRoomHostManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.dialog_social_room_host);

        ViewParam viewParam = this.getViewParam();
        // viewParam must be non-null here. If there are no extras, liveModel stays null and both
        // lists stay empty.
        if (viewParam.extras != null) {
            liveModel = (LiveModel) viewParam.extras.getSerializable("ktv_live_model");

            List serializableList = (List) viewParam.extras.getSerializable("");
            if (!CollectionUtils.isEmpty(serializableList)) {
                userList.addAll(serializableList);
                inviteUserList.addAll(serializableList);
            }
        }

        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext()));

        // The adapter's cancel callback goes to inviteUser, which requests a removal rather than
        // an invitation.
        userAdapter = new HostManageAdapter(getContext(), 2, (HostManageAdapter.HostCancelListener) model -> inviteUser(model));
        recyclerView.setAdapter(userAdapter);

        findViewById(R.id.invite_friend).setOnClickListener((v) -> onInviteFriendClick(v));
        presenter = new RoomManagerPresenter(this);

        setUserList(userList);
    }

    private void inviteUser(UserModel model) {
        // Relies on liveModel from init's extras; its live type and id identify the room to the
        // presenter.
        presenter.removeHost(model, liveModel.live_type, liveModel.id);
    }

    private void onInviteFriendClick(View view) {
        showInviteDialog();
    }

    /**
     * A new dialog is built on each click with the current inviteUserList. The dismiss listener
     * fires right after show, not when the dialog closes.
     */
    private void showInviteDialog() {
        inviteDialog = new SocialInviteFriendHostDialog(context, liveModel, inviteUserList);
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
     * A null or empty list hides the recycler and shows the empty view. Otherwise the list goes to
     * the adapter, which is refreshed in full.
     */
    public void setUserList(List<UserModel> list) {
        if (!CollectionUtils.isEmpty(list)) {
            userAdapter.setData(list);
            userAdapter.notifyDataSetChanged();
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        } else {
            recyclerView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        }
    }

    public void setOnDialogDismissListener(DialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DialogDismissListener {
        void onDialogDismiss();
    }

    @Override
    public void onUserRemoved(UserModel user) {
        // Removal uses equals and takes only the first match in each list; the view is then
        // redrawn, switching to the empty view after the last host is removed.
        inviteUserList.remove(user);
        userList.remove(user);
        setUserList(userList);
    }
}
