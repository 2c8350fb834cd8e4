package com.quavatro.cyvozo.business.audio.makefriend.domain.love;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.audio.makefriend.domain.rank.MakeFriendRankModel;

import java.util.List;

/**
 * One linked user's love value in a make-friend room: the score, the honor it earned ("head" for the
 * first, "last" for the last), the hat or MVP badge it wears and who gave the most.
 */
public class MakeFriendAudiosLoveValue implements ProguardKeep {
    private int uid;
    private int score;
    private String honor;
    private String new_hat;
    private String new_mvp;
    private String carton_hat;
    private List<MakeFriendRankModel> rank_list;

    public int getUid() {
        return uid;
    }

    public int getScore() {
        return score;
    }

    public String getHonor() {
        return honor;
    }

    public String getNewHat() {
        return new_hat;
    }

    public String getNewMvp() {
        return new_mvp;
    }

    public String getCartonHat() {
        return carton_hat;
    }

    public List<MakeFriendRankModel> getRankList() {
        return rank_list;
    }
}
