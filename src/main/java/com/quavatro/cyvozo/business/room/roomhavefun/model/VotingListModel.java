package com.quavatro.cyvozo.business.room.roomhavefun.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * A vote of the room: its titles, how long the card shows (seconds), its status (1: open,
 * 2: closed with results), the progress style, the options and the total of votes, and how it is
 * refreshed (interval type 2: again after interval_time seconds).
 */
public class VotingListModel implements ProguardKeep {
    public String title;
    public String sub_title;
    public int dis_time;
    public int vote_status;
    public int progress_style;
    public List<VotingListItemModel> vote_options;
    public int vote_total;
    public int interval_type;
    public int interval_time;
}
