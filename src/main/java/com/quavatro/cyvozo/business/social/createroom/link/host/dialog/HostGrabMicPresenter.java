/*
 * Turns a grab-mic result into a link entry on the host side: onGrabMic builds a
 * SocialLiveLinkModel from the message slot and the given user, stores it in the shared linkModel,
 * then passes that slot to kickSlot.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.dialog;

import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialGrabMicMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.base.BaseLinkPresenter;
import com.quavatro.cyvozo.req.LinkUserModel;

/**
 * 房主抢麦Presenter
 */
public class HostGrabMicPresenter extends BaseLinkPresenter {

    @Override
    public boolean isAudience() {
        return true;
    }

    @Override
    public void onGrabMic(SocialGrabMicMessage entity, LinkUserModel userModel) {
        // Nothing happens until linkModel and view are bound, or when no message is given.
        if (linkModel == null || view == null || entity == null) {
            return;
        }

        SocialLiveLinkModel model = new SocialLiveLinkModel();
        model.slot = entity.slt;
        model.user = userModel.mapUserModel();
        linkModel.putLink(model);
        kickSlot(model.slot);
    }

}
