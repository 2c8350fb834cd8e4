package com.quavatro.cyvozo.business.audio.makefriend.domain.love;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * The love values of a make-friend room's linked users, as the score list request answers and the
 * score message (audios_score) announces them; pull 1 asks the client to fetch the list itself.
 */
public class MakeFriendAudiosScoreEvent implements ProguardKeep {
    public int pull;
    public List<MakeFriendAudiosLoveValue> score_info;

    public List<MakeFriendAudiosLoveValue> getScore() {
        return score_info;
    }
}
