package com.quavatro.cyvozo.business.room.link.presentation.invite;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.wellara.core.framework.ServiceLocator;

/**
 * The host's invitation to a viewer to link: it keeps the invitation and answers it (agree takes
 * the offered seat, refuse declines it). Stopping drops the invitation.
 */
public class InvitePresenter {

    /** The reason sent when the viewer declines. */
    public static final int REASON_REFUSED = 0;

    private InviteMicMessage invite;
    private LiveModel liveModel;
    private InviteView view;

    public void handleInvite(InviteMicMessage msg) {
        this.invite = msg;
    }

    public InviteMicMessage getInvite() {
        return invite;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void attachView(InviteView view) {
        this.view = view;
    }

    public InviteView getView() {
        return view;
    }

    public void accept() {
        if (invite == null || liveModel == null) {
            return;
        }
        LoginService login = ServiceLocator.getInstance().getService(LoginService.class);
        LinkRequestSender.sendAgree(invite.slt, liveModel.id, login == null ? 0 : login.getUid());
        invite = null;
    }

    public void refuse() {
        if (invite == null || liveModel == null) {
            return;
        }
        LinkRequestSender.sendReject(invite.slt, liveModel.id, REASON_REFUSED);
        invite = null;
    }

    public void stop() {
        invite = null;
        view = null;
    }
}
