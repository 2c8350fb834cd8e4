/*
 * Holds a rank payload parsed from JSON. GenerialRankEvent fills base_config and data with Gson
 * and keeps the raw JSON text in mOriStr. GenerialRankConverter reads base_config.version and
 * data.A.cc_round to accept a payload or match it to a round, and turns area B and the C list into
 * flat list rows. Text fields stay as strings, so a number such as version is parsed only where it
 * is used.
 */
package com.quavatro.cyvozo.business.room.generialrank.bean;

import java.io.Serializable;
import java.util.List;

public class GenerialRankInfo implements Serializable {

    /**
     * Values of UserInfo.type that GenerialRankConverter.addCItems turns into receiver rows (1)
     * and sender rows (2); any other value gives a plain C row.
     */
    public static final int C_TYPE_SONG = 1;
    public static final int C_TYPE_TUHAO = 2;

    /**
     * Whole JSON object text as received, set by GenerialRankEvent.parse before the Gson mapping
     * runs, so it is present even when that mapping throws.
     */
    public String mOriStr = null;
    public boolean mNeedSpread = false; // 需要展示
    public boolean mNeedAutoRetract = false; // 需要收缩

    public BaseConfig base_config;
    public Data data;
    public int mRemainCountDownTime;


    public static class BaseConfig implements Serializable {
        /**
         * isVersionSupported parses this string as an int and accepts values of 2 or less.
         */
        public String version;// 排行榜的版本,现在应该只关注1和2
        public String exp_time; // 有效时间
        public String priority;
        public String title;
        public String head_img;
        public String retract_time;
        /**
         * Copied into every B and C item row as liveIcon.
         */
        public String live_icon;
        public String from_type;
    }

    public static class Data implements Serializable {
        /**
         * Must be present for isVersionSupported to pass; isSameAct compares its cc_round.
         */
        public AreaA A;
        public AreaB B;
        /**
         * Only the first element's show_type decides whether the converter shows every C area or
         * just one tab.
         */
        public List<AreaC> C;
    }

    public static class AreaA implements Serializable {
        public String key;
        public String cc_round;
        public String count_down;
        public String count_down_img;
        public int count_down_is_show;
        public String count_down_color;
        public String show_gradient_color;
    }

    public static class AreaB implements Serializable {

        public String key;
        public String track_title;
        public String track_name;
        public String track_img;
        /**
         * Comma-separated start and end color for the B title row; a single color is used for both
         * ends.
         */
        public String bg_gradient_color;
        public String nick_color;
        public String text_color;
        public String track_color;
        public String score_color;
        /**
         * Passed to AreaBItemInfo.tagBgColor as is, without splitting or a default.
         */
        public String tags_gradient_color;

        public List<UserInfo> userList;
    }

    public static class AreaC implements Serializable {

        public String key;
        public String track_title;
        public String track_name;
        public String track_img;
        public String bg_gradient_color;
        public String nick_color;
        public String text_color;
        public String track_color;
        public String score_color;
        public String box_icon;
        /**
         * Comma-separated; the first two colors become the selected start and end color of each C
         * row.
         */
        public String box_gradient_color;
        /**
         * The value "tab" on the first C entry switches the converter to tab mode.
         */
        public String show_type;


        public List<UserInfo> userList;
    }

    public static class UserInfo implements Serializable {

        public String liveId;
        public String uid;
        public String nick;
        public String rank;
        public String rank_bg_img;
        public String score;
        public String score_pre_text;
        public String score_bg_img;
        public String tags;
        public String bg_img;
        public String portrait;

        public String diff_score;

        public int support;

        public String support_text;
        public String support_bg_img;
        public String top_img;
        public int type;// type == 1 || type == 2 表示特殊C区数据
        public String head_bg_img;
        public String recommend_tags_text;
        public String recommend_tags_img;

    }

}
