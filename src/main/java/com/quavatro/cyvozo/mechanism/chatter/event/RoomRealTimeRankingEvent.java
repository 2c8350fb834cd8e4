/*
 * Parses a real-time room ranking message. The constructor reads a countdown, a track name and a
 * tab key from the JSON "data" object. It then turns each entry of the "person_info" array into a
 * PersonInfo and appends it to personList in array order. Each PersonInfo also gets the event's
 * trackName copied in, so a single entry still carries its track.
 */
package com.quavatro.cyvozo.mechanism.chatter.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomRealTimeRankingEvent {
    public int count;
    public String trackName;
    public String tabKey;
    /**
     * Initialized where it is declared, so the no-arg constructor or an early return leaves an
     * empty list rather than null.
     */
    public ArrayList<PersonInfo> personList = new ArrayList<>();

    public RoomRealTimeRankingEvent(JSONObject json) {
        // Unlike the other JSON parsers here, this one has no null check. A missing "data" object
        // or "person_info" array throws NullPointerException.
        JSONObject object = json.optJSONObject("data");
        count = object.optInt("count_down");
        trackName = object.optString("track_name");
        tabKey = object.optString("tab_key");
        JSONArray array = object.optJSONArray("person_info");
        for (int i = 0; i < array.length(); i++) {
            JSONObject json_person = array.optJSONObject(i);
            // A non-object entry ends parsing with return, not continue. For example, entries [A,
            // 5, B] yield only A.
            if (json_person == null) {
                return;
            }
            PersonInfo info = new PersonInfo();
            info.portrait = json_person.optString("portrait");
            info.name = json_person.optString("name");
            info.uid = json_person.optInt("uid");
            info.current_rank = json_person.optInt("current_rank");
            info.coin = json_person.optInt("coin");
            info.liveid = json_person.optString("liveid");
            info.is_online = json_person.optBoolean("is_online");
            info.from_front = json_person.optInt("from_front");
            info.num_url = json_person.optString("num_url");
            info.online_icon = json_person.optString("online_icon");
            info.track_name = trackName;
            personList.add(info);
        }
    }

    public RoomRealTimeRankingEvent() {
    }

    public static class PersonInfo implements ProguardKeep {
        public String portrait;
        public String name;
        public int uid;
        public int current_rank;
        public int coin;
        public String liveid;
        public boolean is_online;
        public int from_front;
        public String num_url;     //当前数字url
        public String online_icon;  //在线状态图标url
        public String track_name;
    }
}
