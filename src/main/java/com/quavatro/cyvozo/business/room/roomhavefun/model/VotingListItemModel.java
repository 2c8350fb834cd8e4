package com.quavatro.cyvozo.business.room.roomhavefun.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * One option of a vote: its name, its votes (negative: hidden) with their unit, and whether it is
 * the winning option (act_option 1) once the vote is closed.
 */
public class VotingListItemModel implements ProguardKeep {
    public String option_name;
    public int voting_num;
    public String voting_num_unit;
    public int act_option;
}
