/*
 * Tracks one viewer's request to join the host on a seat. sendApply records the chosen seat type,
 * sends the request with the stored room and seat, and marks an answer as awaited. The dialog
 * registers itself through setDialog. onApplyResult, notifyDialogLinking and forwardSeatTypeChange
 * then pass incoming messages to it, and each does nothing while no dialog is set. Seat type
 * starts at 2 and is replaced either by a sent request or by a link model.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.apply;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkApplyMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkTypeChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

/**
 * 申请连麦逻辑管理器
 */

public class LinkApplyController {
    private LiveModel liveModel;
    private SocialUserLinkApplyDialog linkDialog;
    private int seatNumber;
    /**
     * Set by sendApply and cleared once a result is handled, so a result that arrives with no
     * request pending is ignored.
     */
    private boolean awaitingApply = false;
    /**
     * 1 is what the dialog's audio button sends and 2 what its video button sends; 2 holds until a
     * request or a link model replaces it.
     */
    private int seatType = 2;

    public LinkApplyController(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void clearDialog() {
        linkDialog = null;
    }

    public void clearAwaiting() {
        this.awaitingApply = false;
    }


    public int getSeatType() {
        return this.seatType;
    }

    public void updateSeatType(SocialLiveLinkModel model) {
        // A null model keeps the last known seat type.
        if (model != null) {
            this.seatType = model.seat_type;
        }
    }

    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;
    }

    public String getSeatTypeLabel() {
        return this.seatType == 2 ? "" : (this.seatType == 1 ? "" : "");
    }

    public void setDialog(SocialUserLinkApplyDialog linkHostDialog) {
        this.linkDialog = linkHostDialog;
    }

    /**
     * The type is stored before sending, so getSeatType reports the requested type even before any
     * reply comes in.
     */
    public void sendApply(int targetType) {
        assert this.liveModel != null;
        this.seatType = targetType;
        int currentUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        LinkRequestSender.sendLinkApply(this.liveModel.id, this.seatNumber, currentUserId, targetType, "");
        this.awaitingApply = true;
    }

    /**
     * 处理申请结果
     */
    public void onApplyResult(SocialLinkApplyMessage message) {
        if (this.linkDialog == null) {
            return;
        }
        // On success the link count is started on the dialog before it switches to the success
        // state; a null or failed message unlocks the session instead. Either way the pending flag
        // is cleared, so a repeated result is not handled twice.
        if (this.awaitingApply) {
            //刷新状态和按钮
            IKLog.info("");
            if (message != null && message.isSuccess()) {
                this.linkDialog.startLink();
                this.linkDialog.onApplyAccepted();
                IKLog.info("申请连麦_申请成功");
            } else {
                this.linkDialog.onApplyRejected();
                IKLog.info("");
            }
            this.awaitingApply = false;
        }

    }

    public void notifyDialogLinking(int refresh_time_interval) {

        SocialUserLinkApplyDialog dialog = this.linkDialog;
        if (dialog == null) {
            return;
        }
        dialog.refreshLinkingState(refresh_time_interval);
    }

    public void forwardSeatTypeChange(SocialLinkTypeChangeMessage data) {
        SocialUserLinkApplyDialog dialog = this.linkDialog;
        if (dialog == null) {
            return;
        }
        dialog.onSeatTypeChanged(data);
    }
}
