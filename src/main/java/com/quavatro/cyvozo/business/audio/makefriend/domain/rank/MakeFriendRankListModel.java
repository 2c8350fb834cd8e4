package com.quavatro.cyvozo.business.audio.makefriend.domain.rank;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * Answer of the love value rank request of one linked user: title, tips and the givers.
 */
public class MakeFriendRankListModel implements ProguardKeep {
    private String title;
    private String tips;
    private List<MakeFriendRankModel> rank_list;

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }

    public List<MakeFriendRankModel> getRank_list() {
        return rank_list;
    }
}
