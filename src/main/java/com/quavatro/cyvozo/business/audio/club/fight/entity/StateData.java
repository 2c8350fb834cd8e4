/*
 * Carries the display state for a melee stage: animation strings, task and gift tips with their
 * counts, a target score and both sides' scores, final-duel texts, ranking icons and results, and
 * the MVP user. The Parcel constructor and writeToParcel walk the same fields in one fixed
 * sequence. Because the sequence mixes strings, ints, a byte flag, a list and a nested Parcelable,
 * changing the order or a type on one side misreads the fields after it. toString lists most
 * scalar fields on one line.
 */
package com.quavatro.cyvozo.business.audio.club.fight.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;
import java.util.List;

public class StateData implements Parcelable, ProguardKeep {
    public String start_carton;
    public String start_cartoon;// 启动动画
    public String in_match_cartoon;
    public String task_preview_tip; // 任务预览提示信息
    public String task_result_tip; // 任务结果提示信息
    public String gift_icon; // 宝石图标
    public String gift_collect_tip; // 宝石领取提示
    public int total_count; // 宝石总数
    public int collected_count; // 宝石领取数量
    public boolean complete_task; // 是否完成任务
    public String task_finish_icon; // 完成任务图标
    public String task_finish_tip; // 完成任务提示
    public String treasure_cartoon; // 宝箱动画
    public String treasure_open_cartoon; // 宝箱开启动画
    public int target_score; // 目标分数

    public int our_side_score;// 我方分数
    public int other_side_score;// 敌方分数
    public String final_duel_state_tip;// 分数栏最终决赛状态提示
    public String final_duel_prompt_tip;// 分数最终决赛积分文案提示
    public String final_duel_icon;// 分数最终决赛标示
    public String slash_cartoon; // 斩杀动画
    public List<RankIconsBaseData> rank_icons; // 排行榜图标
    public String rank_result_tip;
    public int rank_result;
    public String rank_result_url;
    public int melee_result;
    public MeleeMvpUser mvp_user; // MVP用户

    public StateData() {
    }

    /**
     * Reads in this order: six strings, two ints, the complete_task byte, four strings, three
     * ints, four strings, the rank_icons list, rank_result_tip, rank_result, melee_result,
     * rank_result_url, and last mvp_user.
     */
    protected StateData(Parcel in) {
        start_cartoon = in.readString();
        in_match_cartoon = in.readString();
        task_preview_tip = in.readString();
        task_result_tip = in.readString();
        gift_icon = in.readString();
        gift_collect_tip = in.readString();
        total_count = in.readInt();
        collected_count = in.readInt();
        // The boolean travels as one byte. writeToParcel stores 1 for true and 0 for false, and
        // here any nonzero byte reads back as true.
        complete_task = in.readByte() != 0;
        task_finish_icon = in.readString();
        task_finish_tip = in.readString();
        treasure_cartoon = in.readString();
        treasure_open_cartoon = in.readString();
        target_score = in.readInt();
        our_side_score = in.readInt();
        other_side_score = in.readInt();
        final_duel_state_tip = in.readString();
        final_duel_prompt_tip = in.readString();
        final_duel_icon = in.readString();
        slash_cartoon = in.readString();
        // rank_icons starts as an empty list that readList fills with RankIconsBaseData elements.
        // A list that was null when written comes back empty rather than null.
        rank_icons = new ArrayList<>();
        in.readList(rank_icons, RankIconsBaseData.class.getClassLoader());
        rank_result_tip = in.readString();
        rank_result = in.readInt();
        // melee_result is read right after rank_result and ahead of rank_result_url, unlike the
        // declaration order. The read order follows writeToParcel, not the field declarations.
        melee_result = in.readInt();
        rank_result_url = in.readString();
        // mvp_user may come back null, because readParcelable returns null when writeParcelable
        // was given null.
        mvp_user = in.readParcelable(MeleeMvpUser.class.getClassLoader());
    }

    public static final Creator<StateData> CREATOR = new Creator<StateData>() {
        @Override
        public StateData createFromParcel(Parcel in) {
            return new StateData(in);
        }

        @Override
        public StateData[] newArray(int size) {
            return new StateData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start_cartoon);
        dest.writeString(in_match_cartoon);
        dest.writeString(task_preview_tip);
        dest.writeString(task_result_tip);
        dest.writeString(gift_icon);
        dest.writeString(gift_collect_tip);
        dest.writeInt(total_count);
        dest.writeInt(collected_count);
        dest.writeByte((byte) (complete_task ? 1 : 0));
        dest.writeString(task_finish_icon);
        dest.writeString(task_finish_tip);
        dest.writeString(treasure_cartoon);
        dest.writeString(treasure_open_cartoon);
        dest.writeInt(target_score);
        dest.writeInt(our_side_score);
        dest.writeInt(other_side_score);
        dest.writeString(final_duel_state_tip);
        dest.writeString(final_duel_prompt_tip);
        dest.writeString(final_duel_icon);
        dest.writeString(slash_cartoon);
        // writeList stores each RankIconsBaseData with its class name, so readList can rebuild it
        // through that class's CREATOR.
        dest.writeList(rank_icons);
        dest.writeString(rank_result_tip);
        dest.writeInt(rank_result);
        // melee_result precedes rank_result_url here as well. Both methods must keep this pairing,
        // or the int and the string slots are misread.
        dest.writeInt(melee_result);
        dest.writeString(rank_result_url);
        dest.writeParcelable(mvp_user, flags);
    }

    @Override
    public String toString() {
        return "StateData{" +
                "start_cartoon=" + start_cartoon +
                ", in_match_cartoon='" + in_match_cartoon +
                ", task_preview_tip='" + task_preview_tip +
                ", task_result_tip=" + task_result_tip +
                ", gift_icon=" + gift_icon +
                ", gift_collect_tip=" + gift_collect_tip +
                ", total_count=" + total_count +
                ", collected_count=" + collected_count +
                ", complete_task=" + complete_task +
                ", task_finish_icon=" + task_finish_icon +
                ", task_finish_tip=" + task_finish_tip +
                ", treasure_cartoon=" + treasure_cartoon +
                ", treasure_open_cartoon=" + treasure_open_cartoon +
                ", target_score=" + target_score +
                ", our_side_score=" + our_side_score +
                ", other_side_score=" + other_side_score +
                ", final_duel_state_tip=" + final_duel_state_tip +
                ", final_duel_prompt_tip=" + final_duel_prompt_tip +
                ", final_duel_icon=" + final_duel_icon +
                ", slash_cartoon=" + slash_cartoon +
                ", rank_result_tip=" + rank_result_tip +
                ", rank_result=" + rank_result +
                ", rank_result=" + rank_result_url +
                ", melee_result=" + melee_result +
                '}';
    }
}
