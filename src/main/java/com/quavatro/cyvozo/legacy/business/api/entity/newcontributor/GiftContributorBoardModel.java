/*
 * Ranking row for one contributor: contribution value, rank, gap to the previous rank, new and
 * hidden flags, plus the UserModel, held behind plain getters and setters on a BaseModel.
 * GiftContributorListModel carries one as my_board_info.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.newcontributor;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * @类名 GiftContributorBoardModel
 */
public class GiftContributorBoardModel extends BaseModel {

    private int contribution;//当前监潮(对应贡献值)
    private int num;
    /**
     * uid is stored apart from user, and nothing here keeps the two consistent.
     */
    private int uid;
    private int rank;//名次
    private int rank_diff;//与上一名贡献差位
    /**
     * is_new and hide are ints used as flags; this class only stores them and gives their values
     * no meaning.
     */
    private int is_new;
    private int hide;
    private UserModel user;


    public int getContribution() {
        return contribution;
    }

    public void setContribution(int contribution) {
        this.contribution = contribution;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank_diff() {
        return rank_diff;
    }

    public void setRank_diff(int rank_diff) {
        this.rank_diff = rank_diff;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }
}
