package com.quavatro.cyvozo.business.audio.makefriend.domain.rank;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * One giver in a love value rank: who and how many points.
 */
public class MakeFriendRankModel implements ProguardKeep {
    private int id;
    private String nick;
    private String portrait;
    private int point;

    public int getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getPoint() {
        return point;
    }
}
