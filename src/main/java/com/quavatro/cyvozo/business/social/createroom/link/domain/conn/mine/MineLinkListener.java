/*
 * Adds callbacks for the current user's own link session on top of the shared link events: apply
 * results, invitations, status, mute results, remaining time and renewal reminders. onLinkStatus
 * receives the raw err code of a "c.tka" event, which is -1 when "b" is absent. onMuteChanged only
 * ever receives a non-negative "mute" value.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.mine;

import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.LinkEventListener;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialInviteMicMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkApplyMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkCostRemindMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkRemainTimeMessage;

public interface MineLinkListener extends LinkEventListener {
    void onCostRemind(SocialLinkCostRemindMessage socialLinkCostRemindMessage);

    void onInviteMic(SocialInviteMicMessage socialInviteMicMessage);

    void onLinkApply(SocialLinkApplyMessage socialLinkApplyMessage);

    void onLinkStatus(int i);

    void onMuteChanged(int i);

    void onRemainTime(SocialLinkRemainTimeMessage socialLinkRemainTimeMessage);
}
