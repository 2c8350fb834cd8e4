package com.quavatro.cyvozo.newcontributor.domain;

import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftContribution;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftContributionList;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftContributionMystery;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePrivilege;

/**
 * Click reports of the gift contributor board.
 */
public class ContributorReporter {

    /** A click on an entry of the board; enter names the entry. */
    public static void report(String enter) {
        TrackGiftContribution track = new TrackGiftContribution();
        track.enter = enter;
        RoomTracker.track(track);
    }

    /**
     * The hide switch of the board: which way it was turned and which button of the dialog
     * answered it.
     */
    public static void report(String action, String button) {
        TrackGiftContributionMystery track = new TrackGiftContributionMystery();
        track.action = action;
        track.button = button;
        RoomTracker.track(track);
    }

    /** A board tab (day, month, total) was picked. */
    public static void reportTabClick(String type) {
        TrackGiftContributionList track = new TrackGiftContributionList();
        track.type = type;
        RoomTracker.track(track);
    }

    /** The rank privilege entry was opened. */
    public static void reportPrivilegeClick() {
        RoomTracker.track(new TrackLivePrivilege());
    }
}
