/*
 * Presenter that finds the room's RoomUsersView once the view is ready and forwards data and UI
 * calls to it. Each call is guarded, so none has an effect until onViewReady has found the view.
 * The root that is searched depends on the base presenter's mode. The presenter also registers
 * itself with the RoomUserListManager singleton and clears that manager's listeners on detach.
 * reconnectSioIfNeeded re-requests the user list when RoomManager reports being in a room without
 * a socket connection.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.view.RoomChatView;
import com.quavatro.cyvozo.business.room.userlist.RoomUserListManager;
import com.quavatro.cyvozo.business.room.userlist.RoomUsersView;
import com.quavatro.cyvozo.business.social.createroom.fragment.view.SocialRoomChatView;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;

public class RoomUsersPresenter extends BaseRoomPresenter implements RoomUserListManager.RoomUserListListener {
    protected RoomUsersView usersView;
    private long roomId = -1L;

    public RoomUsersPresenter(RoomFragmentCallback callback) {
        super(callback);
    }

    public RoomUsersPresenter(RoomFragmentCallback callback, int mode) {
        super(callback, mode);
    }

    @Override // com.quavatro.cyvozo.business.social.room.overlay.BaseRoomPresenter
    public void onViewReady(View view) {
        // Mode 1 searches the content view and any other mode searches the room view; if the id is
        // absent, usersView stays null and every guarded method below does nothing.
        if (this.getMode() == 1) {
            this.usersView = (RoomUsersView) this.getContentView().findViewById(R.id.users_container);
        }
        else {
            this.usersView = (RoomUsersView) this.getRoomView().findViewById(R.id.users_container);
        }
    }

    @Override // com.quavatro.cyvozo.business.social.room.overlay.BaseRoomPresenter
    public void onOrientationChanged() {
        // Rotation releases the view's resources but keeps the reference, so later calls still
        // reach the same view.
        if(this.usersView != null) {
            this.usersView.releaseResources();
        }
    }

    /**
     * Social-room version of bindUsersWithChat: same model and live-model id, but the private-chat
     * listener is a SocialRoomChatView and no source is passed.
     */
    public void bindUsersWithSocialChat(RoomUsersView.RoomUsersModel model, SocialRoomChatView socialRoomChatView) {
        if(this.usersView != null) {
            this.usersView.setRoomUsersModel(model);
            // getLiveModel() is dereferenced without a check, so a live model must exist before
            // either bind method runs.
            this.usersView.setData(this.getLiveModel().id);
            this.usersView.setPrivateChatListener(socialRoomChatView);
        }
    }

    public void bindUsersWithChat(RoomUsersView.RoomUsersModel model, RoomChatView roomChatView, String source) {
        if(this.usersView != null) {
            this.usersView.setRoomUsersModel(model);
            this.usersView.setData(this.getLiveModel().id);
            this.usersView.setPrivateChatListener(roomChatView);
            this.usersView.setFrom(source);
        }
    }

    /**
     * Pushes the current live model and its creator into the view; call it again whenever the live
     * model changes.
     */
    public void refreshUsers() {
        if(this.usersView != null) {
            LiveModel liveModel = this.getLiveModel();
            this.usersView.setCreator(liveModel.creator);
            this.usersView.setLiveModel(liveModel);
        }
    }

    public RoomUsersView getUsersView() {
        return this.usersView;
    }

    public void setPrivilege(PrivilegeModel privilegeModel) {
        if(this.usersView != null) {
            this.usersView.setPrivilegeModel(privilegeModel);
        }
    }

    public void setCreatorVipIcon(PrivilegeModel privilegeModel) {
        if(this.usersView != null) {
            this.usersView.setCreatorVipIcon(privilegeModel);
        }
    }

    /**
     * Returns 0 before the view is found; View.getHeight also returns 0 until the view has been
     * laid out.
     */
    public int getUsersViewHeight() {
        return this.usersView == null ? 0 : this.usersView.getHeight();
    }

    public void startUsersAnimation(Animation animation) {
        if(this.usersView != null) {
            this.usersView.startAnimation(animation);
        }
    }

    public void setCanShowUserInfo(boolean canShowUserInfo) {
        if(this.usersView != null) {
            this.usersView.setCanShowUserInfo(canShowUserInfo);
        }
    }

    /**
     * False until the view exists and reports that its follow check has finished.
     */
    public boolean isUsersReady() {
        return this.usersView != null && this.usersView.isFollowChecked();
    }

    public void setSameCityWhiteNames(SwitchInfoModel switchInfoModel) {
        if(this.usersView != null) {
            this.usersView.setSameCityWhiteNames(switchInfoModel);
        }
    }

    /**
     * Lets the view fetch the user list if it still needs one.
     */
    public void runPendingTasks() {
        if(this.usersView != null) {
            this.usersView.requestUsersIfNeeded();
        }
    }

    public void resetUsers() {
        if(this.usersView != null) {
            this.usersView.releaseResources();
        }
    }

    @Override
    public String getRoomId() {
        // Falls back to "0" when no view has been found yet.
        return this.usersView == null ? "0" : this.usersView.getRoomId();
    }

    /**
     * onDetach clears every listener on the singleton, not only this one.
     */
    public void registerUserListListener() {
        RoomUserListManager.getInstance().addListener(this);
    }

    @Override
    public void reconnectSioIfNeeded() {
        // Acts only while in a room with the socket disconnected, and only once the view holds a
        // non-empty room id; for example, in a room, disconnected, with id "123", the users are
        // reset and requested again.
        if(!RoomManager.ins().isSioConnected && RoomManager.ins().isInRoom) {
            if(this.usersView != null && !TextUtils.isEmpty(this.usersView.getRoomId())) {
                this.usersView.resetAndRequestUsers();
            }
        }
    }

    @Override // com.quavatro.cyvozo.business.social.room.overlay.BaseRoomPresenter
    public void onDetach() {
        // The manager's listeners are cleared before the base class detaches.
        RoomUserListManager.getInstance().clearListener();
        super.onDetach();
    }
}
