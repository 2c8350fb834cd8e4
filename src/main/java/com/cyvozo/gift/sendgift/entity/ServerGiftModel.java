package com.cyvozo.gift.sendgift.entity;

import com.cyvozo.gift.delegate.roomheart.model.HeartColor;

import java.io.Serializable;

/**
 * A gift as the server tells of it, in a send answer ("gift") and in room gift messages; the
 * field names are the JSON keys.
 */
public class ServerGiftModel implements Serializable {
    public int id;
    public int res_id;
    public String name;
    public int point;
    public int gold;
    public int repeat;
    public int seq;
    public int num;
    public int type;
    public int show_state;
    public String combo_code;
    public HeartColor heartColor;
    public SubResModel sub_res = new SubResModel();
    public int gesture_switch;
    public int gesture_resource;
    public int no_clr_sc;
    public String gift_anim_url;
    public int effect_type;
}
