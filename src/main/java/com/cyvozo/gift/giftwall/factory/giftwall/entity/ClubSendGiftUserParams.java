package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import java.io.Serializable;

/** One receiver of a gift sent to several mic users: the user and the link slot it sits on. */
public class ClubSendGiftUserParams implements Serializable {
    public int uid;
    public String link_id;
    public int link_num;

    public ClubSendGiftUserParams(int uid, String link_id, int link_num) {
        this.uid = uid;
        this.link_id = link_id;
        this.link_num = link_num;
    }
}
