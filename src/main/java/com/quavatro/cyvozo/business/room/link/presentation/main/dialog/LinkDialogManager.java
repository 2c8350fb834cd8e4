/*
 * Creates, shows and dismisses the link dialogs of a room and holds the presenters they share.
 * Presenters are injected through setters before use: both apply dialog methods pass the stored
 * apply and link presenters into each new dialog, showLinkList reads the apply presenter's max
 * count, and showInviteDialog needs an invite presenter. Incoming apply messages go to the list
 * presenter or the apply presenter depending on the entry point. release dismisses the open
 * dialogs and drops the apply presenter.
 */
package com.quavatro.cyvozo.business.room.link.presentation.main.dialog;

import android.app.Activity;

import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.link.presentation.apply.ApplyPresenter;
import com.quavatro.cyvozo.business.room.link.presentation.apply.UserLinkApplyDialog;
import com.quavatro.cyvozo.business.room.link.presentation.gain.LinkLiveEndGainDialog;
import com.quavatro.cyvozo.business.room.link.presentation.invite.InvitePresenter;
import com.quavatro.cyvozo.business.room.link.presentation.invite.InviteView;
import com.quavatro.cyvozo.business.room.link.presentation.invite.LinkInviteDialog;
import com.quavatro.cyvozo.business.room.link.presentation.list.LinkListPresenter;
import com.quavatro.cyvozo.business.room.link.presentation.list.LinkListView;
import com.quavatro.cyvozo.business.room.link.presentation.list.LinkListViewDialog;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.business.room.link.domain.conn.LinkEventListener;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

/**
 * 所有连麦弹出框的管理类
 * Link所有的弹出框都可以通过这个类管理
 */

public class LinkDialogManager {

    /**
     * At most one apply dialog is kept; a showing one is dismissed before a new one replaces it.
     */
    private UserLinkApplyDialog applyDialog;
    private LinkListPresenter listPresenter;
    private ApplyPresenter applyPresenter;
    private InvitePresenter invitePresenter;
    private LinkLiveEndGainDialog liveEndDialog;
    private LinkInviteDialog inviteDialog;
    private LinkEventListener linkEventListener;
    private LinkMainContract.LinkPresenter linkPresenter;

    /**
     * 显示连麦列表弹出框
     */
    public void showLinkList(Activity context,LiveModel live, LinkMainContract.LinkPresenter linkPresenter){
        if (live!=null){
            // 2 is used when no apply presenter is set; e.g. after release the list is built with
            // a maximum of 2.
            int maxLinkCount = 2;
            if(applyPresenter != null){
                maxLinkCount = applyPresenter.getMaxCount();
            }
            LinkListView linkListView = new LinkListViewDialog(context);
            // A new list presenter replaces the old one on each call, and onLinkApply then goes to
            // the newest.
            listPresenter = new LinkListPresenter(linkListView, live, maxLinkCount);
            linkListView.setPresenter(listPresenter);
            linkListView.setLinkPresenter(linkPresenter);
            // An exception from show is printed and swallowed instead of reaching the caller.
            try {
                linkListView.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示观众申请连麦的弹出框
     */
    public void showApplyDialog(Activity context,LinkListener linkListener) {
        if(applyDialog != null && applyDialog.isShowing()){
            applyDialog.dismissImmediately();
        }
        // A fixed position of 5 is passed here; showApplyDialogAt passes the clicked position
        // instead.
        applyDialog = new UserLinkApplyDialog(context,applyPresenter,linkPresenter,linkListener, 5);
        try {
            applyDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 点击哪一个位置显示哪一个位置的申请
     */
    public void showApplyDialogAt(Activity context,int position,LinkListener linkListener) {
        IKLog.info("RoomLink", " onLinkClick. RoomUser showApplyDialog. ");
        if(applyDialog != null && applyDialog.isShowing()){
            applyDialog.dismissImmediately();
        }
        // applyPresenter and linkPresenter are passed as stored, so they are null if their setters
        // were not called.
        applyDialog = new UserLinkApplyDialog(context,applyPresenter,linkPresenter,linkListener, position);
        try {
            applyDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示直播结束奖励弹出框
     */
    public void showLiveEndGain(String linkId, String broadId,Activity mActivity) {
        // A new dialog is built on each call and replaces the previous reference, so release only
        // dismisses the latest one.
        liveEndDialog = new LinkLiveEndGainDialog(mActivity);
        liveEndDialog.requestEndGain(linkId,broadId);
        liveEndDialog.showSafely();
    }



    /**
     * 观众申请连麦
     */
    public void onLinkApply(LinkApplyMessage msg) {
        // Ignored until showLinkList has created a list presenter.
        if (listPresenter != null) {
            listPresenter.onLinkApply(msg);
        }
    }

    public void setApplyPresenter(ApplyPresenter applyPresenter) {
        this.applyPresenter = applyPresenter;
    }

    /**
     * 设置邀请连麦的事件
     */
    public void setInvitePresenter(InvitePresenter presenter) {
       this.invitePresenter = presenter;
    }

    /**
     * 设置连麦事件
     */
    public void setLinkPresenter(LinkMainContract.LinkPresenter presenter) {
        this.linkPresenter = presenter;
    }

    public void setLinkEventListener(LinkEventListener listener) {
        this.linkEventListener = listener;
    }

    public void selectApplySlot(int slot) {
        if (applyPresenter != null) {
            applyPresenter.selectApplySlot(slot);
        }
    }



    public void release() {
        if (applyDialog != null){
            applyDialog.dismiss();
        }
        // applyPresenter is nulled after release, so later calls that need it do nothing and
        // showLinkList falls back to 2; the other dialogs and presenters stay referenced.
        if (applyPresenter != null) {
            applyPresenter.release();
            applyPresenter = null;
        }
        if (liveEndDialog != null){
            liveEndDialog.dismissSafely();
        }
        if(inviteDialog != null){
            inviteDialog.dismissImmediately();
        }
        if(listPresenter != null){
            listPresenter.release();
        }
    }

    /**
     * Unlike onLinkApply, this routes the message to the apply presenter.
     */
    public void forwardApplyMessage(LinkApplyMessage msg) {
        if (applyPresenter != null) {
            applyPresenter.onLinkApply(msg);
        }
    }

    public void hideApplyPanel() {
        if (applyPresenter != null) {
            applyPresenter.hideApplyPanel();
        }
    }

    public void showInviteDialog(InviteMicMessage msg, Activity activity, LiveModel model) {
        // A second invite is dropped while one is showing, and nothing is shown without an invite
        // presenter.
        if(inviteDialog != null && inviteDialog.isShowing()){
            return;
        }
        if (invitePresenter != null) {
            // handleInvite runs before the dialog is built on the same presenter, and the live
            // model is set after that.
            invitePresenter.handleInvite(msg);
            inviteDialog = new LinkInviteDialog(activity, invitePresenter);
            invitePresenter.setLiveModel(model);
            inviteDialog.setOnInviteEventListener(new LinkInviteDialog.OnInviteEventListener() {
                @Override
                public void onInviteAccepted() {

                }

                @Override
                public void onInviteClose() {
                    // Closing and dismissing both hide the apply panel; accepting does nothing
                    // here.
                    if (applyPresenter != null)
                        applyPresenter.hideApplyPanel();
                }

                @Override
                public void onInviteDismiss(LinkInviteDialog dialog) {
                    if (applyPresenter != null)
                        applyPresenter.hideApplyPanel();
                }
            });
            try {
                inviteDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void stopInvite() {
        // Dismisses the presenter's view first, then stops the presenter; each step is skipped
        // when its target is null.
        if (invitePresenter != null) {
            InviteView view = invitePresenter.getView();
            if (view != null) {
                view.dismiss();
            }
        }

        if (invitePresenter != null) {
            invitePresenter.stop();
        }
    }
}
