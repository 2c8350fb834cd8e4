/*
 * Sender-side link presenter for the current user's own link. startLinkMode reuses the base setup
 * and then hides the card. addLinkedUser stores the model, marks the mic on in LinkSession, shows
 * the user card and binds the own slot view, which showSlotDialog must have set earlier for the
 * slot to be bound. Closing a link sends a cancel request.
 */
package com.quavatro.cyvozo.business.room.link.presentation.main.dialog;

import android.app.Activity;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.room.link.domain.LinkSession;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.CommonLinkUsersMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.business.room.link.presentation.main.base.BaseLinkPresenter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.req.LinkUserModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

/**
 * Sender事件分发处理类
 */

public class LinkSenderObserver  extends BaseLinkPresenter {

    /**
     * Time in milliseconds when the own slot was bound in addLinkedUser; stays 0 if no slot view
     * was set.
     */
    public long startTime;

    @Override
    public boolean hasPendingInvite() {
        return false;
    }

    @Override
    public void startLinkMode(LiveModel live, Activity act, LinkMainContract.LinkUserView user,LinkMainContract.LinkPresenter linkPresenter) {
        super.startLinkMode(live,act,user,linkPresenter);
        if (user != null){
            user.hideCard();
        }
    }

    @Override
    public void addLinkedUser(CommonLinkUsersMessage.LinkedUser lu) {
        if (linkManager == null){
            return;
        }
        // A message without a user is filled with the current user's info before the model is
        // built from it.
        if (lu.u == null) {
            UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            lu.u = new LinkUserModel(user);
        }
        // The mic flag is set before the model is stored, even if the slot view later turns out to
        // be null.
        LinkSession.getInstance().setMicOn(true);
        LiveLinkModel item = new LiveLinkModel(lu);
        linkManager.addLinkModel(item);

        IKLog.info( "BaseLinkObserver_LinkManager", "startSender uid=" + (item.user != null ? item.user.id : 0) + " 推流地址 pladr=" + item.addr);

        if(viewController != null){
            viewController.showUserCard(item);
        }
        assert speakController != null;
        if (speakController != null) {
            speakController.setPresenter(this);
            speakController.setSlotVisibility(item.user.id);
            speakController.setSlotUser(item.addr,true);
            // startTime is recorded only after the slot view has been bound.
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void release() {
        if (viewController != null){
            viewController.hideMenu();
        }
    }

    @Override
    public void pause() {
        if (viewController != null){
            viewController.updateMuteState();
        }
    }

    @Override
    public void onLinkClosed() {
        // The base onLinkClosed does nothing, so the only effect is the cancel request.
        super.onLinkClosed();
        LinkRequestSender.sendLinkCancel();
    }


}
