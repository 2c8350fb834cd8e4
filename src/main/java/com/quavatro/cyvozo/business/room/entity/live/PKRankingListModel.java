/*
 * Models two PK ranking lists and a popularity pair, with clone methods that copy nested objects
 * one level deeper than Object.clone. Cloning the ranking model copies the popularity object and
 * both list containers while the PKModel elements stay shared; each PKModel clone copies its own
 * IconInfo.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import android.text.SpannableString;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * 直播间pk排行模型
 */
public class PKRankingListModel extends BaseModel implements ProguardKeep,
        Cloneable {
    //pk排行
    public ArrayList<PKModel> rank_list;
    //其他pk排行
    public ArrayList<PKModel> other_rank;
    //pk人气
    public Popularity popularity;

    public PKRankingListModel(ArrayList<PKModel> rank_list) {
        this.rank_list = rank_list;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Needs popularity, rank_list and other_rank to be set, since each is dereferenced to be
        // cloned; ArrayList.clone copies only the list, so changes to a PKModel show in both
        // copies.
        PKRankingListModel pkRankingListModel = (PKRankingListModel) super.clone();
        pkRankingListModel.popularity = (Popularity) pkRankingListModel.popularity.clone();
        pkRankingListModel.rank_list = (ArrayList<PKModel>) pkRankingListModel.rank_list.clone();
        pkRankingListModel.other_rank = (ArrayList<PKModel>) pkRankingListModel.other_rank.clone();
        return pkRankingListModel;
    }

    public static class Popularity implements ProguardKeep, Cloneable {
        //我方人气
        public int our_side;
        //其他人气
        public int other_side;

        /**
         * Builds the label "PK人气", two line breaks and the number, so our_side 35 shows the label
         * above a blank line and "35".
         */
        public SpannableString getOur_side() {
            return new SpannableString("PK人气" + "\n\n" + our_side);
        }

        public SpannableString getOther_side() {
            return new SpannableString("PK人气" + "\n\n" + other_side);
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public static class PKModel implements ProguardKeep, Cloneable {
        public String nick;

        public String portrait;

        //是否是陌生人
        public int stranger;

        public int id;

        //增减分值,遗留字段
        public int point;

        //等级
        public int level;

        //徽章icon
        public IconInfo icon_info;
        //性别
        public int gender;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // Needs icon_info to be set; the copy then owns its own IconInfo, which holds only an
            // int, so Object.clone copies it fully.
            PKModel pkModel = (PKModel) super.clone();
            pkModel.icon_info = (IconInfo) pkModel.icon_info.clone();
            return pkModel;
        }
    }

    //徽章icon
    public static class IconInfo implements Cloneable {

        public int icon_id;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
