/*
 * Callback set through which the link observers hand typed room-link messages to their consumer,
 * one method per message kind. Each argument is built from a pushed JSON entry. onSelfMuted and
 * onMute take the same message class but are fed by different entry types: "homie_muted_user" in
 * LinkObserver's dispatcher and "homie_mute" in MineLinkObserver.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn;

import com.quavatro.cyvozo.business.social.createroom.fragment.obeserver.message.SocialAccompanyChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.fragment.obeserver.message.SocialAccompanyReceiveMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialCommonLinkUsersMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkTypeChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEnterNumEntity;

public interface LinkEventListener {
    void onAccompanyChange(SocialAccompanyChangeMessage socialAccompanyChangeMessage);

    void onAccompanyReceive(SocialAccompanyReceiveMessage socialAccompanyReceiveMessage);

    /**
     * Fired for "rhl_n" entries. The entity is deserialized from the whole entry object.
     */
    void onLinkEnterNum(SocialLinkEnterNumEntity socialLinkEnterNumEntity);

    void onLinkTypeChange(SocialLinkTypeChangeMessage socialLinkTypeChangeMessage);

    /**
     * Fired for "rhl_u" entries, which sync the list of linked users and their streams.
     */
    void onLinkUsers(SocialCommonLinkUsersMessage socialCommonLinkUsersMessage);

    void onMute(SocialMuteMessage socialMuteMessage);

    void onSelfMuted(SocialMuteMessage socialMuteMessage);
}
