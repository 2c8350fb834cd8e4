/*
 * Builds and sends a follow-user tracking event, first copying the raw arguments, then rewriting
 * pos and obj_type from the from value and, failing that, from the object type, position and live
 * type. trackFollow is the same call with an empty live type.
 */
package com.quavatro.cyvozo.business.user.track;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowUserAction;

public class FollowTracker {
    public FollowTracker() {
    }

    public static void trackFollow(int uid, String from, String action, String roomIdOrUid, String follow_obj_type, String card_role, String pos) {
        trackFollowWithType(uid, from, action, roomIdOrUid, follow_obj_type, card_role, pos, "");
    }

    public static void trackFollowWithType(int uid, String from, String action, String roomIdOrUid, String follow_obj_type, String card_role, String pos, String liveType) {
        TrackFollowUserAction event = new TrackFollowUserAction();
        event.action = action;
        event.follow_uid = String.valueOf(uid);
        event.obj_id = roomIdOrUid;
        event.role = card_role;
        event.obj_type = follow_obj_type;
        event.pos = pos;
        // Branches are tried in order and the first match wins; e.g. from "srh_rec" gives pos
        // "list" and obj_type "srh", and from "mess" or "mess_list" gives obj_type "mess".
        if("srh_wh".equalsIgnoreCase(from)) {
            event.pos = "wh";
            event.obj_type = "srh";
        } else if("result_otheruc".equalsIgnoreCase(from)) {
            event.pos = "result_otheruc";
            event.obj_type = "srh";
        } else if("srh_rec".equalsIgnoreCase(from)) {
            event.pos = "list";
            event.obj_type = "srh";
        } else if(!"mess".equalsIgnoreCase(from) && !"mess_list".equalsIgnoreCase(from)) {
            // For example, follow_obj_type "1" with liveType "friendlive" yields "mlive", and an
            // unrecognised liveType is used as obj_type as is.
            if("1".equalsIgnoreCase(follow_obj_type)) {
                if(StringUtils.isBlank(liveType)) {
                    event.obj_type = "live";
                } else if(liveType.equals("friendlive")) {
                    event.obj_type = "mlive";
                } else if(liveType.equals("normal_live")) {
                    event.obj_type = "live";
                } else {
                    event.obj_type = liveType;
                }
            } else if("2".equalsIgnoreCase(follow_obj_type)) {
                event.obj_type = "record";
            } else if("feed".equalsIgnoreCase(follow_obj_type)) {
                event.obj_type = "feed";
            } else if("4".equalsIgnoreCase(pos)) {
                event.obj_type = "game_guide";
            } else if("friendlive".equals(liveType)) {
                event.obj_type = "mlive";
            } else if("otheruc".equalsIgnoreCase(from)) {
                event.obj_type = "otheruc";
            }
        } else {
            event.obj_type = "mess";
        }

        EventTrackerAltTwo.track(event);
    }
}
