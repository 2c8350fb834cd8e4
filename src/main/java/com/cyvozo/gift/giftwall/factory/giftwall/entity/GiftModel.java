package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import java.io.Serializable;

/**
 * One gift of the gift wall as the back end's gift list (GIFT_WALL_V4_GIFT_WALL tabs) and gift
 * resources (GIFT_RESOURCE) send it; the field names are the JSON keys.
 */
public class GiftModel implements Serializable {
    public int id;
    /** The gift's resource in the resource manager (icon, animation). */
    public int resId;
    public String name;
    public int gold;
    public String image;
    public int type;
    public int tab_index;
    public boolean isSelected;
    public int gift_type;
    /** Set for a gift from the user's bag. */
    public GiftFreePkg bag_item;
    public String gift_name;
    public String gift_url;
    public String name_gift_name;
    /** The user a named gift carries the name of (shown as the sponsor). */
    public com.quavatro.cyvozo.common.plugin.model.UserModel name_user_info;
    public String h5_banner_url;
    public String guide_redirect_url;
    public String guide_image_url;
    public String guide_main_text;
    public boolean first_charge;
    public boolean relation_gift_bag_data;
    public long count_down;
    public int is_new_gift;
    public int icon_id_A;
    public int icon_id_C;
    public int gold_type;
    public int is_allow;
    public String forbid_msg;
    public int exp;
    public String ec;
    public double widthRate;
    public double heightRate;
    /** What a special gift carries besides the gift: the event a tap posts, the red packet's title. */
    public Extra extra;

    public boolean isSelect() {
        return isSelected;
    }

    public void setSelect(boolean selected) {
        this.isSelected = selected;
    }

    public int getGiftId() {
        return id;
    }

    /**
     * The key the wall remembers the chosen gift by: the gift id, with the bag item's kind above
     * bit 32 for a gift from the bag, so that a bag gift and the same gift in the store differ.
     */
    public long getGiftKey() {
        if (bag_item == null) {
            return id;
        }
        return ((long) (bag_item.tp + 1) << 32) | (id & 0xffffffffL);
    }

    public static class Extra implements Serializable {
        /** Posted on the event bus when the gift is tapped instead of sent. */
        public Object event;
        public HostHeadVisible hostHeadVisible;
    }

    public static class HostHeadVisible implements Serializable {
        public String titleText;
    }
}
