/*
 * Turns sidebar recommendation data into tracking events and passes each one to RoomTracker.
 * reportThirdShow builds one info entry for each card that carries live data and sends them
 * together as a single show event. reportThirdFollow sends a follow event holding the live id and
 * creator uid exactly as the caller gives them.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule.track;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveThirdFollow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveThirdShow;

import java.util.ArrayList;
import java.util.List;

public class RoomTrackReporter {

    public static void reportThirdShow(List<HomeRecCard> cardList) {
        TrackLiveThirdShow trackLiveThirdShow = new TrackLiveThirdShow();
        // When CollectionUtils reports the list empty, the event is still sent, but with infos
        // left unset instead of an empty list.
        if (CollectionUtils.isEmpty(cardList)) {
            RoomTracker.track(trackLiveThirdShow);
            return;
        }
        ArrayList<TrackLiveThirdShow.Info> laveList = new ArrayList<TrackLiveThirdShow.Info>();
        // Null cards and cards without data or live_info are skipped. So infos can be shorter than
        // the input, and it can end up as an empty list.
        for (HomeRecCard homeRecCard : cardList) {
            if (homeRecCard != null) {
                if (homeRecCard.data != null && homeRecCard.data.live_info != null) {
                    LiveModel liv = homeRecCard.data.live_info;
                    TrackLiveThirdShow.Info intinf = new TrackLiveThirdShow.Info();
                    intinf.live_id = liv.id;
                    // A live without a creator still gets an entry, with live_uid left unset.
                    if (liv.creator != null) {
                        intinf.live_uid = String.valueOf(liv.creator.id);
                    }
                    // String.valueOf turns the count into text, so 1523 is sent as "1523".
                    intinf.online_users = String.valueOf(liv.online_users);
                    intinf.token = liv.token;
                    intinf.rec_text = liv.reason;
                    laveList.add(intinf);
                }
            }
        }
        trackLiveThirdShow.infos = laveList;
        RoomTracker.track(trackLiveThirdShow);
    }

    public static void reportThirdFollow(String liveId, String liveUid) {
        TrackLiveThirdFollow trackLiveThirdFollow = new TrackLiveThirdFollow();
        trackLiveThirdFollow.live_id = liveId;
        trackLiveThirdFollow.live_uid = liveUid;
        RoomTracker.track(trackLiveThirdFollow);
    }

}
