/*
 * Shop message data with text, an image, links, ids, prices and display settings, printed as JSON
 * through toString.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.json.JsonUtils;

public class LiveShopModel implements ProguardKeep {

    //TCP购物车数据结构
    public String tp;

    public String event;

    public String title;
    public String content;
    public String img;
    public String schema;

    public String anchor_id;
    public String goods_id;
    /**
     * For objects built with the constructor, plugin_id starts at 0 and rec_status starts at 1.
     */
    public int plugin_id = 0;
    public int jump_type;
    public int rec_status = 1;
    public String click_url;
    public String price;

    public int shop_type;
    public String anchor_h5_url;
    public String user_h5_url;
    public String anchor_btn_icon;
    public String user_btn_icon;
    public int is_show;

    private static final long serialVersionUID = 259134207885097607L;

    public static final transient String CARD = "card";
    public static final transient String BUTTON = "button";

    /**
     * Only a jump_type of exactly 1 counts; 0, 2 or any other value returns false.
     */
    public boolean isOpenLink() {
        return jump_type == 1;
    }

    @Override
    public String toString() {

        return JsonUtils.toJson(this);
    }
}
