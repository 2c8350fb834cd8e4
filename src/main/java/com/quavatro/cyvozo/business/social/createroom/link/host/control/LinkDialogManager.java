/*
 * Creates and shows the host-side link dialogs (link list, apply, cost reminder, end-of-live gain,
 * accompany value, invite) and routes incoming link messages to the controllers behind them.
 * Collaborators arrive through the setters and are read when a dialog is opened, so
 * setApplyController, setLinkPresenter, setCostRemindData and setInviteManager need to run before
 * the dialogs that use them. Each dialog reference stays in a field so a later call can check
 * whether it is still showing, replace it, or close it in dismissAll. Message handlers forward
 * only when the target controller or presenter is present, and otherwise drop the message.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.control;

import android.app.Activity;

import com.quavatro.cyvozo.business.social.createroom.fragment.model.AccompanyGetModel;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieLiveInfoModel;
import com.quavatro.cyvozo.business.social.createroom.fragment.view.SocialAccompanyValueDialog;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialInviteMicMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkApplyMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkCostRemindMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkTypeChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.host.apply.LinkApplyController;
import com.quavatro.cyvozo.business.social.createroom.link.host.apply.SocialUserLinkApplyDialog;
import com.quavatro.cyvozo.business.social.createroom.link.host.gain.SocialLinkLiveEndGainDialog;
import com.quavatro.cyvozo.business.social.createroom.link.host.invite.InviteLinkManager;
import com.quavatro.cyvozo.business.social.createroom.link.host.invite.InviteView;
import com.quavatro.cyvozo.business.social.createroom.link.host.invite.SocialLinkInviteDialog;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.business.social.createroom.link.host.base.BaseLinkPresenter2;
import com.quavatro.cyvozo.business.social.createroom.link.host.list.LinkListPresenter;
import com.quavatro.cyvozo.business.social.createroom.link.host.list.LinkListView;
import com.quavatro.cyvozo.business.social.createroom.link.host.list.SocialLinkListViewDialog;
import com.quavatro.cyvozo.business.social.createroom.link.host.remind.CostRemindData;
import com.quavatro.cyvozo.business.social.createroom.link.host.remind.SocialCostRemindDialog;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;

public class LinkDialogManager {
    /**
     * Shared with each apply dialog and the target of forwarded apply, slot and type-change
     * messages; dismissAll clears and nulls it, after which those forwards do nothing until a new
     * one is set.
     */
    private LinkApplyController applyController;
    private SocialUserLinkApplyDialog applyDialog;
    private SocialAccompanyValueDialog accompanyDialog;
    private SocialLinkLiveEndGainDialog endGainDialog;
    private BaseLinkPresenter2 basePresenter;
    private SocialCostRemindDialog costRemindDialog;
    /**
     * One shared instance changed in place: showCostRemind writes the message into it, updateCost
     * writes the count, and the reminder dialog receives this same object.
     */
    private CostRemindData costRemindData;
    private InviteLinkManager inviteManager;
    private SocialLinkInviteDialog inviteDialog;
    /**
     * Created by showLinkList; until then onApplyMessage and updateCost skip the list.
     */
    private LinkListPresenter listPresenter;
    private LinkContract.LinkPresenter linkPresenter;

    /**
     * A null liveModel makes the call a no-op. The seat type comes from the apply controller, or 2
     * when none is set, and a fresh list dialog and presenter are built on every call; the new
     * presenter replaces the field, so apply messages reach the most recent list.
     */
    public void showLinkList(Activity context, LiveModel liveModel, LinkContract.LinkPresenter presenter) {
        if (liveModel != null) {
            LinkApplyController linkApplyController = this.applyController;
            int seatType = linkApplyController != null ? linkApplyController.getSeatType() : 2;
            LinkListView view = new SocialLinkListViewDialog(context);
            this.listPresenter = new LinkListPresenter(view, liveModel, seatType);
            view.setPresenter(this.listPresenter);
            view.setLinkPresenter(presenter);
            // Any exception from show() is printed and swallowed so a dialog that cannot be
            // attached does not break the caller; the other guarded show calls here follow the
            // same pattern.
            try {
                view.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as showApplyDialogCount with the slot fixed at 5.
     */
    public void showApplyDialog(Activity context, LinkHostListener listener) {
        SocialUserLinkApplyDialog socialUserLinkApplyDialog = this.applyDialog;
        if (socialUserLinkApplyDialog != null && socialUserLinkApplyDialog.isShowing()) {
            this.applyDialog.dismissImmediately();
        }
        this.applyDialog = new SocialUserLinkApplyDialog(context, this.applyController, this.linkPresenter, listener, 5);
        try {
            this.applyDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showApplyDialogCount(Activity context, int slot, LinkHostListener listener) {
        SocialUserLinkApplyDialog socialUserLinkApplyDialog = this.applyDialog;
        // An apply dialog still on screen is closed immediately first, so only one is tracked; a
        // new one is then always built, even when the controller or presenter is null.
        if (socialUserLinkApplyDialog != null && socialUserLinkApplyDialog.isShowing()) {
            this.applyDialog.dismissImmediately();
        }
        this.applyDialog = new SocialUserLinkApplyDialog(context, this.applyController, this.linkPresenter, listener, slot);
        try {
            this.applyDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reminder opens only when none is on screen; a message arriving while one is showing is
     * dropped, not queued, and a null message shows nothing.
     */
    public void showCostRemind(Activity context, SocialLinkCostRemindMessage message) {
        SocialCostRemindDialog socialCostRemindDialog = this.costRemindDialog;
        if (socialCostRemindDialog == null || !socialCostRemindDialog.isShowing()) {
            if (message != null) {
                // costRemindData is dereferenced directly, so setCostRemindData must have run
                // before a non-null message arrives.
                this.costRemindData.setMessage(message);
                this.costRemindDialog = new SocialCostRemindDialog(context, this.costRemindData, this.linkPresenter);
                try {
                    this.costRemindDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Not guarded: each call builds a new dialog and overwrites the field, so dismissAll only
     * reaches the latest one.
     */
    public void showLiveEndGain(String text, String money, Activity mContext) {
        this.endGainDialog = new SocialLinkLiveEndGainDialog(mContext);
        this.endGainDialog.setGainText(text, money);
        this.endGainDialog.showGainDialog();
    }

    public void showAccompanyValue(Activity activity, ArrayList<AccompanyGetModel> get_list) {
        SocialAccompanyValueDialog socialAccompanyValueDialog = this.accompanyDialog;
        // An accompany dialog already on screen is closed before the new one replaces it; unlike
        // the other dialogs, this show() has no exception guard.
        if (socialAccompanyValueDialog != null && socialAccompanyValueDialog.isShowing()) {
            this.accompanyDialog.dismiss();
        }
        this.accompanyDialog = new SocialAccompanyValueDialog.Builder(activity).addGifts(get_list).build();
        this.accompanyDialog.show();
    }

    /**
     * Apply messages reach the list only after showLinkList has created a presenter.
     */
    public void onApplyMessage(SocialLinkApplyMessage extra) {
        LinkListPresenter linkListPresenter = this.listPresenter;
        if (linkListPresenter != null) {
            linkListPresenter.onApplyMessage(extra);
        }
    }

    // Falls back to a cost of 10 when the live setting has none.
    public void updateCost(HomieLiveInfoModel liveInfo) {
        // Worked case: a live_setting.cost of 25 sends 25 to the apply controller, list presenter
        // and reminder data; a missing info chain, or a cost of 0 or below, sends 10 instead. Each
        // target is skipped when not set.
        int cost = 0;
        if (!(liveInfo == null || liveInfo.info == null || liveInfo.info.live_setting == null)) {
            cost = liveInfo.info.live_setting.cost;
        }
        if (cost <= 0) {
            cost = 10;
        }
        LinkApplyController linkApplyController = this.applyController;
        if (linkApplyController != null) {
            linkApplyController.setSeatNumber(cost);
        }
        LinkListPresenter linkListPresenter = this.listPresenter;
        if (linkListPresenter != null) {
            linkListPresenter.setCost(cost);
        }
        CostRemindData remindData = this.costRemindData;
        if (remindData != null) {
            remindData.setCount(cost);
        }
    }

    public void setApplyController(LinkApplyController controller) {
        this.applyController = controller;
    }

    public void setInviteManager(InviteLinkManager inviteLinkManager) {
        this.inviteManager = inviteLinkManager;
    }

    public void setLinkPresenter(LinkContract.LinkPresenter presenter) {
        this.linkPresenter = presenter;
    }

    public void setCostRemindData(CostRemindData remindData) {
        this.costRemindData = remindData;
    }

    public void setBasePresenter(BaseLinkPresenter2 presenter) {
        this.basePresenter = presenter;
    }

    /**
     * Closes every tracked dialog and clears the list presenter. The apply controller is told to
     * clear its dialog before the field is nulled, so later apply dialogs get a null controller
     * until setApplyController runs again; inviteManager, linkPresenter and costRemindData are
     * kept.
     */
    public void dismissAll() {
        SocialUserLinkApplyDialog socialUserLinkApplyDialog = this.applyDialog;
        if (socialUserLinkApplyDialog != null) {
            socialUserLinkApplyDialog.dismiss();
        }
        SocialCostRemindDialog socialCostRemindDialog = this.costRemindDialog;
        if (socialCostRemindDialog != null) {
            socialCostRemindDialog.dismiss();
        }
        if (this.applyController != null) {
            this.applyController.clearDialog();
            this.applyController = null;
        }
        SocialLinkLiveEndGainDialog socialLinkLiveEndGainDialog = this.endGainDialog;
        if (socialLinkLiveEndGainDialog != null) {
            socialLinkLiveEndGainDialog.dismissGainDialog();
        }
        SocialLinkInviteDialog socialLinkInviteDialog = this.inviteDialog;
        if (socialLinkInviteDialog != null) {
            socialLinkInviteDialog.dismissImmediately();
        }
        LinkListPresenter linkListPresenter = this.listPresenter;
        if (linkListPresenter != null) {
            linkListPresenter.clear();
        }
        SocialAccompanyValueDialog socialAccompanyValueDialog = this.accompanyDialog;
        if (socialAccompanyValueDialog != null) {
            socialAccompanyValueDialog.dismiss();
        }
    }

    public void forwardApplyMessage(SocialLinkApplyMessage message) {
        LinkApplyController linkApplyController = this.applyController;
        if (linkApplyController != null) {
            linkApplyController.onApplyResult(message);
        }
    }

    /**
     * Tells the controller which slot is now linking; without a controller the call does nothing.
     */
    public void updateSlot(int slot) {
        LinkApplyController linkApplyController = this.applyController;
        if (linkApplyController != null) {
            linkApplyController.notifyDialogLinking(slot);
        }
    }

    public void onTypeChange(SocialLinkTypeChangeMessage message) {
        LinkApplyController linkApplyController = this.applyController;
        if (linkApplyController != null) {
            linkApplyController.forwardSeatTypeChange(message);
        }
    }

    /**
     * applyController is dereferenced without a check, so this must only run while one is set,
     * which after dismissAll means not until setApplyController is called again.
     */
    public void resetApply() {
        this.applyController.clearAwaiting();
    }

    /**
     * An invite is handled only when no invite dialog is showing and an invite manager is set;
     * otherwise the message is dropped. The manager takes the message before the dialog is built
     * and the live model right after.
     */
    public void showInviteDialog(SocialInviteMicMessage message, Activity context, LiveModel model) {
        SocialLinkInviteDialog socialLinkInviteDialog = this.inviteDialog;
        if (socialLinkInviteDialog == null || !socialLinkInviteDialog.isShowing()) {
            if (this.inviteManager != null) {
                this.inviteManager.handleInvite(message);
                this.inviteDialog = new SocialLinkInviteDialog(context, this.inviteManager);
                this.inviteManager.setLiveModel(model);
                // Cancel and dismiss both clear the controller's awaiting state and reset the
                // presenter's link count to 0, so closing the invite either way leaves no pending
                // link; confirm adds nothing here.
                this.inviteDialog.setOnInviteEventListener(new SocialLinkInviteDialog.OnInviteEventListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                        if (LinkDialogManager.this.applyController != null) {
                            LinkDialogManager.this.applyController.clearAwaiting();
                        }
                        if (LinkDialogManager.this.linkPresenter != null) {
                            LinkDialogManager.this.linkPresenter.setLinkCount(0);
                        }
                    }

                    @Override
                    public void onDismiss(SocialLinkInviteDialog dialog) {
                        if (LinkDialogManager.this.applyController != null) {
                            LinkDialogManager.this.applyController.clearAwaiting();
                        }
                        if (LinkDialogManager.this.linkPresenter != null) {
                            LinkDialogManager.this.linkPresenter.setLinkCount(0);
                        }
                    }
                });
                try {
                    this.inviteDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes the cost reminder, clears the invite view when the manager exposes one, then clears
     * the manager's stored invites; each step is skipped when its object is missing.
     */
    public void clearInvites() {
        SocialCostRemindDialog socialCostRemindDialog = this.costRemindDialog;
        if (socialCostRemindDialog != null) {
            socialCostRemindDialog.dismiss();
        }
        if (this.inviteManager != null) {
            InviteView inviteView = this.inviteManager.getInviteView();
            if (inviteView != null) {
                inviteView.clear();
            }
        }
        if (this.inviteManager != null) {
            this.inviteManager.clearInvites();
        }
    }
}
