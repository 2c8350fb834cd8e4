package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** The receivers of a gift sent to several mic users (rcv_info); all_mic 1 when sent to every mic. */
public class ClubSendGiftParams implements Serializable {
    public ArrayList<ClubSendGiftUserParams> rcv_info = new ArrayList<>();
    public int all_mic;
}
