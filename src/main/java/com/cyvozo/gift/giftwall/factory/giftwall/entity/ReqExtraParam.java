package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import java.io.Serializable;

/**
 * The link-mic side of a gift send: the receiver on a link slot (rcv), the link and slot, and
 * whether the receiver is the host; type 0 marks a link gift.
 */
public class ReqExtraParam implements Serializable {
    public int type;
    public boolean isHost;
    public String link_id;
    public int link_num;
    public int link_dis_slt;
    public int rcv;

    public ReqExtraParam(int type) {
        this.type = type;
    }
}
