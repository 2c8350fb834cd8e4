package com.cyvozo.gift.sendgift.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

/**
 * The answer to a gift send (GROWTH_SEND_GIFT): the gift the server took ("gift") and, for a gift
 * from the bag, what is left of it ("data").
 */
public class HttpGiftSendModel extends BaseModel {
    public ServerGiftModel gift;
    public FansGiftEntity data;

    /** The bag count of the sent gift after the send. */
    public static class FansGiftEntity implements Serializable {
        public int gift_id;
        public int num;
        public int total_num;
    }
}
