/*
 * Per-match ranking report that adds this match's figures to PKRankingMedalEntity's fields: star
 * change, record title, result, three suggested reward gifts and the rank-change icon. Like the
 * parent, every field is private and is read or written only through plain accessors that store
 * values as given. An instance can be used anywhere a PKRankingMedalEntity is expected, so code
 * that reads only base fields will handle it unchanged.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

/**
 * Function: 排位赛跨房间战报
 */

public class PKSubRankingMedalEntity extends PKRankingMedalEntity {
    /**
     * 本场表现星
     */
    private int performance_change;

    /**
     * 本场战绩描述
     */
    private String performance_title;

    /**
     * 本场结果
     */
    private int pk_result;

    /**
     * 本场连胜奖励推荐礼物
     */
    private String performance_continuous_win_reward;
    /**
     * 本场结束奖励推荐礼物
     */
    private String performance_end_reward;
    /**
     * 本场高表现奖励推荐礼物
     */
    private String performance_high_round_reward;

    /**
     * 本场升降级图标
     */
    private int rank_upgrade_res_id;

    /**
     * The star change for this match. Its sign and range come from the server unchanged.
     */
    public int getPerformance_change() {
        return performance_change;
    }

    public void setPerformance_change(int performance_change) {
        this.performance_change = performance_change;
    }

    public String getPerformance_title() {
        return performance_title;
    }

    public void setPerformance_title(String performance_title) {
        this.performance_title = performance_title;
    }

    /**
     * Match result as an int. The mapping of its values is not defined here.
     */
    public int getPk_result() {
        return pk_result;
    }

    public void setPk_result(int pk_result) {
        this.pk_result = pk_result;
    }

    /**
     * The three reward getters return the stored strings, or null when they are missing.
     */
    public String getPerformance_continuous_win_reward() {
        return performance_continuous_win_reward;
    }

    public void setPerformance_continuous_win_reward(String performance_continuous_win_reward) {
        this.performance_continuous_win_reward = performance_continuous_win_reward;
    }

    public String getPerformance_end_reward() {
        return performance_end_reward;
    }

    public void setPerformance_end_reward(String performance_end_reward) {
        this.performance_end_reward = performance_end_reward;
    }

    public String getPerformance_high_round_reward() {
        return performance_high_round_reward;
    }

    public void setPerformance_high_round_reward(String performance_high_round_reward) {
        this.performance_high_round_reward = performance_high_round_reward;
    }

    /**
     * Icon id for a promotion or demotion. It is stored as an int, like the parent's icon fields.
     */
    public int getRank_upgrade_res_id() {
        return rank_upgrade_res_id;
    }

    public void setRank_upgrade_res_id(int rank_upgrade_res_id) {
        this.rank_upgrade_res_id = rank_upgrade_res_id;
    }
}
