/*
 * Abstract base fragment for a room screen. onCreate keeps the host as a RoomBaseActivity and
 * onCreateView inflates the layout the subclass names. onActivityCreated rebuilds a LiveModel from
 * saved state and enters the room if a model is set. enterRoom marks the room as entered, records
 * the source, warns on 2G, binds the shared room view, runs the social or normal layout hook, then
 * calls onLiveEntered. Most callbacks are empty hooks for subclasses. The class itself only opens
 * tracked private chats and exposes its model, handler and host.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.livefinish.LiveFinishView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.activity.RoomBaseActivity;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.userlist.RoomUsersView;
import com.quavatro.cyvozo.business.social.createroom.fragment.view.SocialRoomChatView;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.UserItem;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;

public abstract class CreateRoomBaseFragment2 extends BaseFragment implements
        View.OnClickListener, RoomUserInfoBaseDialog.DialogListener, RoomFragmentCallback {
    /**
     * Set in onCreateView. bindRoomView searches it, so it must exist before enterRoom runs.
     */
    protected View rootView;
    protected CyvoZoBaseActivity activity;
    protected LiveFinishView liveFinishView = null;
    public LiveModel liveModel = null;
    public PrivilegeModel privilege;
    protected SocialRoomChatView chatView;
    /**
     * Reset to 0 on every enterRoom.
     */
    protected int pageIndex;
    protected String from;
    protected UserModel userModel = null;
    protected RoomUsersView.RoomUsersModel roomUsers = new RoomUsersView.RoomUsersModel();
    private boolean shouldLoad = true;
    protected String extraText = "";
    private Dialog loadingDialog;
    /**
     * Chooses loadSocialLayout over loadNormalLayout inside enterRoom.
     */
    private boolean isSocialMode = false;
    protected ViewGroup roomView;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a RoomBaseActivity.
        setActivity((RoomBaseActivity) getActivity());
    }

    private void setActivity(RoomBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout_ attributes are not applied
        // against a container.
        rootView = inflater.inflate(getLayoutId(), null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation, the model comes from the live_info parcelable. Without saved state,
        // liveModel keeps any value assigned before this point, and it starts as null.
        if (savedInstanceState != null) {
            LiveParcelableParam param = savedInstanceState
                    .getParcelable("live_info");
            if (param != null) {
                liveModel = param.toLiveModel();
            }
        }
        if (liveModel != null) {
            // The entry source is read from RoomManager, not from arguments.
            enterRoom(liveModel, RoomManager.ins().from);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The model and the in-room mark are set before any layout work, so hooks called later can
     * read them.
     */
    protected void enterRoom(LiveModel live, String from) {
        this.liveModel = live;
        markInRoom();
        this.from = from;
        pageIndex = 0;
        // The 2G toast is only a warning, and entry goes on.
        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext
                    .getString(R.string.room_live_net_2g));
        }
        // If binding or layout runs out of memory, the error is printed and onLiveEntered is
        // skipped, but liveModel, from and the in-room mark stay set.
        try {
            bindRoomView();
            if (isSocialMode) {
                loadSocialLayout();
            } else {
                loadNormalLayout();
            }

        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            return;
        }
        onLiveEntered(live);

    }

    protected void markInRoom() {
        RoomManager.ins().setInRoom();
    }

    public void loadNormalLayout() {
    }

    public void loadSocialLayout() {
    }

    /**
     * when tab selected
     */
    protected void onTabSelected(int index) {
    }

    /**
     * Every concrete subclass must implement this, and nothing in this class calls it.
     */
    abstract protected void onLiveReady(LiveModel live);

    protected void onRoomShown() {
    }

    protected void onRoomHidden() {
    }

    public void onLiveEntered(LiveModel live) {
    }

    protected void bindRoomView() {
        // A detached fragment returns early. When attached, rootView must already be inflated, or
        // findViewById throws a NullPointerException.
        if (getActivity() == null) {
            return;
        }
        roomView = (ViewGroup) rootView.findViewById(R.id.room_view);
        if (roomView != null) {
            roomView.setDrawingCacheEnabled(true);
            // 设置整个room view响应touch
            roomView.setOnClickListener(this);
            // 设置常亮
            roomView.setKeepScreenOn(true);
        }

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
     * Returns early if the user is null or the fragment is detached.
     */
    private void checkUser(final UserModel user, boolean mute, boolean recommand) {
        if (user == null || getActivity() == null) {
            return;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing loading dialog so it does not outlive the fragment.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    public void onEventMainThread(final UserItem event) {
        if (event == null) {
            return;
        }

        // The event's pinned flag arrives as checkUser's recommand argument.
        checkUser(event.user, event.muted, event.pinned);
    }


    /**
     * get layout id
     */
    protected abstract int getLayoutId();


    @Override
    public LiveModel getLiveModel() {
        return liveModel;
    }

    public void onStatusClick(int mStatus) {
        // Opens the page that DMGT maps to this status code; activity must already be set by
        // onCreate.
        DMGT.openPageByType((Context) activity, mStatus);
    }

    @Override
    public void onPrivateChat(UserModel mUserModel) {
        if (mUserModel == null) {
            return;
        }

        // The tracking event is recorded before the dialog opens and names the user card as the
        // entry point.
        TrackMessEnter trackMessEnter = new TrackMessEnter();
        trackMessEnter.obj_uid = String.valueOf(mUserModel.id);
        trackMessEnter.enter = "live_user_card";
        RoomTracker.track(trackMessEnter);

        // A CreateRoomBaseFragment instance tags the chat dialog with live, any other instance
        // with record, and all other arguments are identical.
        if (this instanceof CreateRoomBaseFragment) {
            DMGT.gotoRoomPrivateChatDialog(activity, mUserModel, 1, false, "", "mess", "live");
        } else {
            DMGT.gotoRoomPrivateChatDialog(activity, mUserModel, 1, false, "", "mess", "record");
        }

    }

    /**
     * Defaults a subclass may override: no extra info, not in record mode, not landscape.
     */
    public String getExtraInfo() {
        return "";
    }

    public boolean isRecordMode() {
        return false;
    }

    @Override
    public boolean isCreator() {
        // Delegates to the static RoomManager.isCreator, so the answer does not depend on this
        // fragment's state.
        return RoomManager.isCreator();
    }

    public boolean isLandscape() {
        return false;
    }

    @Override
    public void onAtUser(UserModel user) {
    }

    /**
     * These handlers are empty defaults; a subclass must override any of them it wants to act on.
     */
    public void onAdsTask(LiveAdsListEntity.TasksBean tasksBean) {

    }

    public void onSendMessage(String additional) {
    }

    public void onShare() {
    }

    public void onReport() {

    }

    public void onGift() {
    }

    public void onClose() {
    }

    public void onManage() {
    }

    public void onDismiss() {
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public Activity getHostActivity() {
        // This is null while the fragment is detached.
        return getActivity();
    }

    public View getRootView() {
        // This is the same view as rootView once it is created, but it is read through getView, so
        // it is null before creation and after the view is destroyed.
        return getView();
    }
}
