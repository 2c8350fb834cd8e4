package com.quavatro.cyvozo.business.social.createroom.link.host.manage.contract;

/**
 * What the host's link management lists ask of the link: take an application, invite a member,
 * mute or cut a linked user, and whether the seats are full; onActionDone after each action.
 */
public interface LinkManageListener {
    void acceptApply(int uid, int seatType);

    void invite(int uid);

    void setMute(int uid, int mute);

    void cutLink(int uid);

    boolean isFull();

    void onActionDone();
}
