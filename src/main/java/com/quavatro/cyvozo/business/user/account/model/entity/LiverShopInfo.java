/*
 * Shop payload with title, location and goods_num strings and a list of GoodsItem entries. Prices
 * and coupon amounts and conditions all arrive as strings, so arithmetic on them needs parsing
 * first. Each item also has a picture URL, click URLs for the goods and the coupon, and a list of
 * small images. Fixed serialVersionUIDs keep the serialized forms compatible.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;
import java.util.List;

public class LiverShopInfo implements ProguardKeep, Serializable {
    private static final long serialVersionUID = 8060118401370040430L;
    public static class GoodsItem implements ProguardKeep, Serializable {
        private static final long serialVersionUID = -75186892867797933L;

        public String zk_final_price;
        public String coupon_condition;
        public String reserve_price;
        public String name;
        public String coupon_amount;
        public String pict_url;
        public String goods_click_url;
        public String coupon_click_url;
        public List<String> small_images;
    }

    public String location;
    public String goods_num;
    public String title;
    public List<GoodsItem> goods;
}
