/*
 * Ranking medal data for one host: tier id and name, tier and star icons, star score, record
 * scores and two display switches. Every field is private and reached only through plain getters
 * and setters that store and return values unchanged, with no checks or conversion. Accessor names
 * keep the underscore field names, so rank_num is read with getRank_num. PKSubRankingMedalEntity
 * extends this class and adds per-match figures on top of the same fields.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Function: PK排位赛数据
 */

public class PKRankingMedalEntity implements ProguardKeep {

    /**
     * 主播ID
     */
    private int uid;

    /**
     * 排位段位ID，比如1是青铜，2是白银
     */
    private int rank_num;

    /**
     * 段位图标
     */
    private int rank_res;

    /**
     * 段位描述，如青铜1
     */
    private String rank_name;

    /**
     * 段位分数
     */
    private int star_num;

    /**
     * 段位星级图标
     */
    private int star_res;

    /**
     * 排位赛战绩
     */
    private int performance_score;

    /**
     * 最高战绩
     */
    private int performance_score_max;

    /**
     * 星位类型 =1，展示图标 =0，展示数值
     */
    private int star_show_type;

    /**
     * 展示星位 =1,展示 =0,不展示"展示段位"相关信息
     */
    private int show_info;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRank_num() {
        return rank_num;
    }

    public void setRank_num(int rank_num) {
        this.rank_num = rank_num;
    }

    /**
     * The tier icon is an int. Together with star_res, it is passed to whoever renders the medal.
     */
    public int getRank_res() {
        return rank_res;
    }

    public void setRank_res(int rank_res) {
        this.rank_res = rank_res;
    }

    public String getRank_name() {
        return rank_name;
    }

    public void setRank_name(String rank_name) {
        this.rank_name = rank_name;
    }

    public int getStar_num() {
        return star_num;
    }

    public void setStar_num(int star_num) {
        this.star_num = star_num;
    }

    public int getStar_res() {
        return star_res;
    }

    public void setStar_res(int star_res) {
        this.star_res = star_res;
    }

    public int getPerformance_score() {
        return performance_score;
    }

    public void setPerformance_score(int performance_score) {
        this.performance_score = performance_score;
    }

    public int getPerformance_score_max() {
        return performance_score_max;
    }

    public void setPerformance_score_max(int performance_score_max) {
        this.performance_score_max = performance_score_max;
    }

    /**
     * Per the field note, 1 means show the star as an icon and 0 means show it as a number. The
     * value is not checked here.
     */
    public int getStar_show_type() {
        return star_show_type;
    }

    public void setStar_show_type(int star_show_type) {
        this.star_show_type = star_show_type;
    }

    /**
     * Per the field note, 1 shows the tier info and 0 hides it. Any other value is stored as
     * given.
     */
    public int getShow_info() {
        return show_info;
    }

    public void setShow_info(int show_info) {
        this.show_info = show_info;
    }
}
