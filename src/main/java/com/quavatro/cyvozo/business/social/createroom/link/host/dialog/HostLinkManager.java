/*
 * Coordinates the host's link-mic session. showLinkPresenter binds the base manager to the
 * HostGrabMicPresenter and registers a LinkEventObserver with RoomEventCenter, and the observer's
 * callbacks land in this class. Several server events are posted to the bound view's thread before
 * they touch the presenter, dialogs or listeners. Grab-mic results are filtered by a shared
 * version baseline, then applied with the last user received through onLinkUserChanged. Link-count
 * changes are reported to a HostLinkStreamListener, and release undoes the registration and resets
 * LinkSessionState.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.dialog;

import android.app.Activity;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.events.RoomEventCenter;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieLiveInfoModel;
import com.quavatro.cyvozo.business.social.createroom.link.domain.LinkSessionState;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.LinkEventListener;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.listener.LinkEventObserver;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialCommonLinkUsersMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialGrabMicMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkTypeChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEnterNumEntity;
import com.quavatro.cyvozo.business.social.createroom.link.host.apply.LinkApplyController;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.base.BaseLinkManager;
import com.quavatro.cyvozo.business.social.createroom.link.host.base.BaseLinkPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.req.LinkUserModel;

/**
 * 社交房主连麦业务管理器
 */
public class HostLinkManager extends BaseLinkManager implements LinkUserListener {
    /**
     * Registered with RoomEventCenter in showLinkPresenter and detached in release.
     */
    private LinkEventObserver connection;
    /**
     * Latest user from onLinkUserChanged; it is handed to onGrabMic when a grab succeeds.
     */
    private LinkUserModel linkUser;
    private HostLinkDialogHelper dialogHelper = new HostLinkDialogHelper();
    private HostLinkStreamListener streamListener;
    private HostGrabMicPresenter grabMicPresenter;

    public HostLinkManager() {
        grabMicPresenter = new HostGrabMicPresenter();
        // Seeds the accompany-time baseline with the current clock. onGrabMicRequested checks each
        // message version against this shared value and replaces it with every accepted version.
        grabMicPresenter.setAccompanyTime(System.currentTimeMillis());
    }

    public void setStreamListener(HostLinkStreamListener streamListener) {
        this.streamListener = streamListener;
    }

    /**
     * Binds the base manager first, so view and activity exist before the observer can deliver
     * events. It then calls init on the base listener if one is set.
     */
    public void showLinkPresenter(LiveModel liveModel, Activity activity, LinkContract.LinkControlView controlView, LinkContract.EnterView enterView) {
        super.bind(liveModel, activity, controlView, grabMicPresenter, enterView);
        connection = new LinkEventObserver();
        connection.setListener(this);
        RoomEventCenter.getInstance().addListener(connection);
        if (listener != null) {
            listener.init();
        }
    }

    public void setUserInfoListener(RoomUserInfoBaseDialog.UserInfoDialogListener listener) {
        if (grabMicPresenter != null) {
            grabMicPresenter.setUserInfoListener(listener);
        }
    }

    public void updateLiveInfo(HomieLiveInfoModel model) {
        grabMicPresenter.updateLiveInfo(model);
    }

    /**
     * After the base release, unregisters the observer and clears its callback so later events no
     * longer reach this manager. It also drops the stored user and stream listener, and resets the
     * LinkSessionState singleton.
     */
    @Override
    public void release() {
        super.release();
        if (connection != null) {
            RoomEventCenter.getInstance().removeListener(connection);
            connection.setListener(null);
        }
        linkUser = null;
        streamListener = null;
        LinkSessionState.getInstance().reset();
    }

    LinkUserModel getLinkUser() {
        return linkUser;
    }

    void setLinkUser(LinkUserModel linkUser) {
        this.linkUser = linkUser;
    }

    /**
     * 连麦匹配抢麦成功
     */
    @Override
    public void onGrabMicRequested(final SocialGrabMicMessage message) {
        // Failed or missing grab results are ignored before anything is posted.
        if (message == null || !message.isSuccess()) {
            return;
        }
        final int slot = message.slt;
        // Runs on the view's thread. A message for which isAccompanyAfter reports true is logged
        // and dropped.
        view.post(new Runnable() {
            @Override
            public void run() {
                //CheckVersion
                if (BaseLinkPresenter.isAccompanyAfter(message.version)) {
                    IKLog.info("BaseLinkObserver_LinkManager", "onGrabMicEvent_CheckVersion fail remoterVersion = " + message.version);
                    return;
                }
                // An accepted message version becomes the baseline for the next check.
                BaseLinkPresenter.setAccompanyTime(message.version);

                // Skips when the presenter is gone or already reports this slot as open.
                if (grabMicPresenter == null || grabMicPresenter.isSlotOpen(slot)) {
                    return;
                }
                grabMicPresenter.onGrabMic(message, getLinkUser());
                IKLog.info("BaseLinkObserver_LinkManager", "onGrabMicEvent  end");
                // The tip toast is shown only after onGrabMic has handled the grab.
                ToastUtils.show(AppContext.getString(R.string.link_mic_tip));
            }
        });
    }

    /**
     * The base class handles the mute first; the manage dialog update is then posted to the view's
     * thread.
     */
    @Override
    public void onSelfMuted(final SocialMuteMessage message) {
        super.onSelfMuted(message);
        view.post(() -> applyOwnerMute(message));
    }

    private void applyOwnerMute(SocialMuteMessage message) {
        if (dialogHelper != null) {
            dialogHelper.updateManageDialog(message.mute, message.op_uid);
        }
    }

    @Override
    public void onLinkTypeChange(SocialLinkTypeChangeMessage message) {
        super.onLinkTypeChange(message);
    }

    /**
     * Opens the apply dialog with style 3, no host listener and a fresh LinkApplyController built
     * from the presenter's live model.
     */
    public void showUserApplyDialog(int slot) {
        if (grabMicPresenter != null) {
            dialogHelper.showApplyDialog(activity, 3,
                    new LinkApplyController(grabMicPresenter.getLiveModel()), grabMicPresenter, null, slot);
        }
    }

    @Override
    public void onLinkApproved() {
        // Posted so that the apply dialog is touched on the view's thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (dialogHelper != null) {
                    dialogHelper.dismissApplyDialog();
                }
            }
        });
    }

    @Override
    public void removeLinkUser(SocialCommonLinkUsersMessage.LinkedUser deleteUser) {
        super.removeLinkUser(deleteUser);
        // The count is read after the base removal. If exactly one link remains,
        // onLinkedUserJoined fires: for example, removing one of two links leaves one.
        if (grabMicPresenter.getLinkCount() == 1) {
            if (streamListener != null) {
                streamListener.onLinkedUserJoined();
            }
        }
    }

    @Override
    public void closeLink(int slot, int op) {
        super.closeLink(slot, op);

        // The count is read after the base close. A count of zero reports onLinkedUsersEmpty: for
        // example, closing the only link leaves zero.
        if (grabMicPresenter.getLinkCount() == 0) {
            if (streamListener != null) {
                streamListener.onLinkedUsersEmpty();
            }
        }
    }

    @Override
    public void onLinkFlowChanged(final String addr) {
        // The new stream address is forwarded on the view's thread, and is skipped once release
        // has cleared the stream listener.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (streamListener != null) {
                    streamListener.onHostStreamChanged(addr);
                    IKLog.info("BaseLinkObserver_LinkManager", "onHostChangeStream  end");
                }
            }
        });
    }

    @Override
    public void onLinkEnterNum(SocialLinkEnterNumEntity entity) {
        // Enter-count updates are posted, then applied through handleEnterNum.
        view.post(() -> handleEnterNum(entity));
    }

    private void handleEnterNum(SocialLinkEnterNumEntity entity) {
        if (listener != null) {
            listener.updateEnterNum(entity);
            IKLog.info("BaseLinkObserver_LinkManager", "receiveNumUpdate  end");
        }
    }

    @Override
    public void onLinkUserChanged(LinkUserModel user) {
        // Stored without posting; the next successful grab-mic uses this value.
        setLinkUser(user);
    }

    @Override
    public void onEnterClick() {
        // Each enter click builds a new manage dialog presenter and replaces any earlier one.
        if (dialogHelper != null) {
            dialogHelper.showManageDialog(activity, this, grabMicPresenter);
        }
    }
}
