/*
 * Contract for running a user's mic link in a room. The on-methods take parsed link updates, cost
 * reminders, remaining time, mute state and a no-money signal. The other methods act on the link
 * or report its state. In EdenLinkManager, release tears down the view links and the event
 * registration.
 */
package com.quavatro.cyvozo.business.audio.eden.room.link;

import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkCostRemindMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkRemainTimeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;

public interface EdenLinkHandler {
    void agree();
    void setPrice(int price);
    void onLinkUpdate(EdenLinkModel model);
    void onCostRemind(SocialLinkCostRemindMessage message);
    void onRemainTime(SocialLinkRemainTimeMessage message);
    void onMute(SocialMuteMessage message);
    boolean isOnMic();
    int getPrice();
    void endMic();

    void onNoMoney();
    void tryGoToRenew();

    void release();
}
