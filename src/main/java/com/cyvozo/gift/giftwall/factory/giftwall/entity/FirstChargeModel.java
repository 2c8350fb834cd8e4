package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import java.io.Serializable;

/**
 * The first-charge guide of the gift wall: whether the user has not paid yet and the guide card
 * shown among the gifts.
 */
public class FirstChargeModel implements Serializable {
    public FirstChargeInfo data;

    public static class FirstChargeInfo implements Serializable {
        /** 1 while the user has never paid. */
        public int is_first_charge;
        public String guide_image_url;
        public String guide_main_text;
        public String guide_redirect_url;
        /** Seconds left of the offer. */
        public long count_down;
    }
}
