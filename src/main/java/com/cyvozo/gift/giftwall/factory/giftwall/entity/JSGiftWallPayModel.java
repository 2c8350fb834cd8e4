package com.cyvozo.gift.giftwall.factory.giftwall.entity;

/**
 * A WeChat payment the gift wall's web banner asks for ("JSGiftWallPay"): the charge item, its
 * price and where the purchase came from.
 */
public class JSGiftWallPayModel {

    public Data data;

    public static class Data {
        public int payId;
        public String price;
        public String from;
    }
}
