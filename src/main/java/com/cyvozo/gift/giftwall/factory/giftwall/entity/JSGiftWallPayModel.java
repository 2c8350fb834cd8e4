package com.cyvozo.gift.giftwall.factory.giftwall.entity;

/**
 * A pay request from the gift wall's web banner ("JSGiftWallPay"): the charge item to buy, its
 * price and where the purchase started. The room turns it into a WeChat payment.
 */
public class JSGiftWallPayModel {

    public Data data;

    public static class Data {
        public int payId;
        public String price;
        public String from;
    }
}
