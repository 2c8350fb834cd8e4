package com.quavatro.cyvozo.business.follow.track;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallChannel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallTabVisit;

import java.util.ArrayList;
import java.util.List;

/**
 * The follow tab's tracking: tab visits, channel pages and the lives shown in a visible range.
 */
public final class FollowTrackKt {

    private FollowTrackKt() {
    }

    public static void reportHallTabVisit(String tabKey) {
        TrackHallTabVisit track = new TrackHallTabVisit();
        track.tab_key = tabKey == null ? "" : tabKey;
        TrackDispatcher.track(track);
    }

    /** pos is the 1-based position of the channel's tab. */
    public static void reportHallChannel(String tabKey, int pos, String enter) {
        TrackHallChannel track = new TrackHallChannel();
        track.tab_key = tabKey == null ? "" : tabKey;
        track.pos = String.valueOf(pos);
        track.enter = enter == null ? "" : enter;
        TrackDispatcher.track(track);
    }

    /**
     * Reports the lives among the adapter rows first..last (inclusive, clipped to the list); rows
     * that hold no live are skipped, and nothing is sent when no live is in range.
     */
    public static void reportFollowShow(List<?> rows, int first, int last) {
        if (rows == null || first < 0 || last < first) {
            return;
        }
        List<TrackFollowShow.Info> infos = new ArrayList<>();
        for (int i = first; i <= last && i < rows.size(); i++) {
            LiveModel live = liveOf(rows.get(i));
            if (live == null) {
                continue;
            }
            TrackFollowShow.Info info = new TrackFollowShow.Info();
            info.live_id = live.id == null ? "" : live.id;
            info.live_uid = live.creator != null ? String.valueOf(live.creator.id) : "";
            info.pos = String.valueOf(i + 1);
            info.token = live.token == null ? "" : live.token;
            infos.add(info);
        }
        if (infos.isEmpty()) {
            return;
        }
        TrackFollowShow track = new TrackFollowShow();
        track.infos = infos;
        TrackDispatcher.track(track);
    }

    private static LiveModel liveOf(Object row) {
        if (row instanceof ItemData) {
            row = ((ItemData) row).getData();
        }
        if (row instanceof LiveModel) {
            return (LiveModel) row;
        }
        if (row instanceof HomeRecCard) {
            HomeRecCard card = (HomeRecCard) row;
            return card.data != null ? card.data.live_info : null;
        }
        return null;
    }
}
