/*
 * Same-city list response: an int more, a no-positioning image and text, msg_label, and a list of
 * Card entries. Each Card carries its own user_info and two label forms kept as separate fields: a
 * flat label list of Label and a nested labels list of NewLabel lists.
 */
package com.quavatro.cyvozo.business.neighbour.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * 同城数据实体类。
 */
public class SameCityEntity extends BaseModel implements ProguardKeep {


    public String from;

    public int more;


    public String no_positioning_image;


    public String no_positioning_text;

    public int msg_label;

    public ArrayList<Card> cards;


    public static class Card implements ProguardKeep {
        public int chat_mark;

        public String liveid;

        public String tag_board;

        public ArrayList<Label> label;

        public ArrayList<String> vice_img;

        public int luck_mark;

        public String person_tag;

        public String luck_mark_text;

        public int report_mark;

        public String jump_addr;

        /**
         * ExposureCardInfo has card_type and card_id fields of the same names and int type.
         */
        public int card_type;

        public int card_id;

        public User user_info;

        public int online_mark;

        public ArrayList<ArrayList<NewLabel>> labels;
    }

    /**
     * Declares no members of its own; it only tags UserModel with ProguardKeep.
     */
    public static class User extends UserModel implements  ProguardKeep{
    }


    public static class Label implements ProguardKeep {
        public String icon;
        public String text;
        public String bg_end_color;
        public String bg_start_color;
        public String frame_color;
        public String text_color;
    }

    public static class NewLabel implements ProguardKeep {
        public int type;

        public String text;

        public String bg_color;

        public String left_icon;

        public String right_icon;

        public String text_color;

        public String head_icon;

    }
}
