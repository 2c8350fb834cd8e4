package com.quavatro.cyvozo.business.social.createroom.link.host.invite;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialInviteMicMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieLiveInfoModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.wellara.core.framework.ServiceLocator;

/**
 * The host's invitation to link in a social room: it keeps the latest invitation and the cost of
 * a link, and answers it (accepting takes the offered seat, refusing drops the invitation).
 */
public class InviteLinkManager {

    private SocialInviteMicMessage invite;
    private LiveModel liveModel;
    private InviteView inviteView;
    private int cost;

    public void handleInvite(SocialInviteMicMessage msg) {
        this.invite = msg;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    /** Keeps the cost of a link that the live's settings name. */
    public void updateLiveInfo(HomieLiveInfoModel liveInfo) {
        if (liveInfo != null && liveInfo.info != null && liveInfo.info.live_setting != null) {
            this.cost = liveInfo.info.live_setting.cost;
        }
    }

    public int getCost() {
        return cost;
    }

    public void attachView(InviteView view) {
        this.inviteView = view;
    }

    public InviteView getInviteView() {
        return inviteView;
    }

    /** Shows the pending invitation on the attached view. */
    public void show() {
        if (invite != null && inviteView != null) {
            inviteView.show();
        }
    }

    public void accept() {
        if (invite == null || liveModel == null) {
            return;
        }
        LoginService login = ServiceLocator.getInstance().getService(LoginService.class);
        LinkRequestSender.sendApplyAgree(invite.slt, liveModel.id, login == null ? 0 : login.getUid());
        invite = null;
    }

    public void refuse() {
        invite = null;
    }

    public void clearInvites() {
        invite = null;
    }
}
