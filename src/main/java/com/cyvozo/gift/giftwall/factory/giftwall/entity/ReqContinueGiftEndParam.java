package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;

import java.io.Serializable;

/**
 * The end of a gift combo, sent to the room (RoomMessages.sendContinueGift): which gift and combo,
 * the business and source ids, and the receivers (a club's list, a link-mic receiver or one
 * receiver of the given source).
 */
public class ReqContinueGiftEndParam implements Serializable {
    public int gift_id;
    public String combo_code;
    public int buz_id;
    public int bz_type;
    public ClubSendGiftParams clubSendGiftParams;
    public ReqExtraParam params;
    public PrivilegeModel privilege_info;
    public String source;
    public int rcv;
    public String send_message;
    public boolean relation_gift_bag_data;
}
