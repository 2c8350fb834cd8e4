package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's experience bar on the gift wall, from the exp-bar request and the "exp_up" room
 * message: the rank with its progress, and whether the bar shows.
 */
public class ExpModel implements Serializable {
    public RankModel rank;
    @SerializedName("show_ctrl")
    public ShowCtrl showCtrl;

    public static class RankModel implements Serializable {
        public int level;
        /** Experience gathered inside the current level. */
        @SerializedName("current_value")
        public int currentValue;
        /** Experience still missing to the next level. */
        @SerializedName("next_diff")
        public int nextDiff;
    }

    public static class ShowCtrl implements Serializable {
        /** 0 hides the bar. */
        @SerializedName("exp_bar")
        public int expBar;
    }
}
