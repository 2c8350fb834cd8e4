/*
 * Builds link-command JSON messages and passes each one to RoomEventSender.send as a LINK_COMMAND
 * event. Callers reach it through the eagerly created singleton from getInstance, or through the
 * LinkResponder interface it implements. Each public method creates a fresh JSONObject, puts a "b"
 * entry built by AppUtils2.buildEventJson with a command string, adds its own fields and sends it.
 * A JSONException is printed and swallowed, and the message is still sent with whatever fields
 * were added before the failure. No state is shared between calls.
 */
package com.quavatro.cyvozo.business.audio.link.domain.message;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.room.events.RoomEventSender;
import com.quavatro.cyvozo.business.room.events.RoomEventType;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkCommandSender implements LinkResponder {

    private static final String TAG = "b";

    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    private static final LinkCommandSender INSTANCE =
            new LinkCommandSender();

    public static LinkCommandSender getInstance() {
        return INSTANCE;
    }

    /**
     * Sends url, tp, liveid and version; friend_rand_id is added only when non-empty, and
     * TextUtils.isEmpty treats null as empty, so a null value is dropped too.
     */
    public void sendUrlMessage(String url, String tp, String liveId, long version,
                               String friendRandId) {
        JSONObject send = new JSONObject();
        try {
            send.put("b", AppUtils2.buildEventJson("", "c.ala"));
            send.put("url", url);
            send.put("tp", tp);
            send.put("liveid", liveId);
            send.put("version", version);
            if (!TextUtils.isEmpty(friendRandId))
                send.put("friend_rand_id", friendRandId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_COMMAND, send);
    }

    /**
     * Addresses one user by id under "to", with the slt value and version; no live id is sent.
     */
    public void sendSlotInvite(int slt, int targetUserId, long version) {
        JSONObject send = new JSONObject();
        try {
            send.put("b", AppUtils2.buildEventJson("", "c.acm"));
            send.put("slt", slt);
            send.put("to", targetUserId);
            send.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_COMMAND, send);

    }

    /**
     * Sends only slt and version besides the "b" entry; no user or live id is included.
     */
    public void sendSlotRelease(int slt, long version) {
        JSONObject send = new JSONObject();
        try {
            send.put("b", AppUtils2.buildEventJson("", "c.aem"));
            send.put("slt", slt);
            send.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_COMMAND, send);
    }

    @Override
    public void sendLinkAnswer(String event, int slt, String addr, int to, long version,
                               String friendRandId) {
        JSONObject send = new JSONObject();
        try {
            send.put("b", AppUtils2.buildEventJson("", "c.abm"));
            send.put("slt", slt);
            send.put("ans", event);
            // The ans field carries event as given, while adr and to are conditional: "Agree" in
            // any letter case adds adr, "cancel" in any case adds to, and any other event sends
            // neither, so addr and to are then ignored.
            if ("agree".equalsIgnoreCase(event)) {
                send.put("adr", addr);
            }
            if ("cancel".equalsIgnoreCase(event)) {
                send.put("to", to);
            }
            send.put("version", version);
            if (!TextUtils.isEmpty(friendRandId))
                send.put("friend_rand_id", friendRandId);
            // The result of getLastLocation is dereferenced without a check, so it must never be
            // null here. The location text is added only when it is non-empty.
            LocationInfo locationInfo = LocationManager.getInstance().getLastLocation();
            if (!TextUtils.isEmpty(locationInfo.location)) send.put("location", locationInfo.location);
            // Joins longitude and latitude with a comma, e.g. longitude 12.5 and latitude 41.9
            // give "12.5,41.9".
            String location = LocationManager.getInstance().getLastLocation().longitude + "," + LocationManager.getInstance().getLastLocation().latitude;
            if (location != null) {
                send.put("position", location);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_COMMAND, send);
    }

    public void sendBatchInvite(int[] userIds, int sltUserId, String liveId, long version,
                                String friendRandId) {
        JSONObject send = new JSONObject();
        try {
            // Passes the current time in milliseconds as text as the first buildEventJson
            // argument, where most other methods pass an empty string.
            send.put("b", AppUtils2.buildEventJson(String.valueOf(System.currentTimeMillis()), "c.agm"));

            // Copies userIds into "to" in order, e.g. {7, 9} becomes [7,9]; an empty array sends
            // an empty list, while a null array throws NullPointerException before anything is
            // sent.
            JSONArray array = new JSONArray();
            for (int i = 0; i < userIds.length; i++) {
                array.put(userIds[i]);
            }
            send.put("to", array);
            send.put("userid", sltUserId);
            send.put("liveid", liveId);
            send.put("version", version);
            if (!TextUtils.isEmpty(friendRandId))
                send.put("friend_rand_id", friendRandId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_COMMAND, send);
    }

    /**
     * Uses the key "slot" rather than "slt", and sends no version.
     */
    public void sendLockSlot(String liveId, int slot) {
        JSONObject send = new JSONObject();
        try {
            send.put("b", AppUtils2.buildEventJson("", "c.lka"));
            send.put("slot", slot);
            send.put("liveid", liveId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_COMMAND, send);
    }


    /**
     * The liveId goes out under "from", not "liveid", and roomId under "room_id".
     */
    public void sendMuteState(int roomId, int mute, String liveId) {
        JSONObject send = new JSONObject();
        try {
            send.put("b", AppUtils2.buildEventJson("", "c.mtfb"));
            send.put("mute", mute);
            send.put("from", liveId);
            send.put("room_id", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_COMMAND, send);
    }

    /**
     * The same userId is written to both userid and op_uid.
     */
    public void sendMute(int roomId, String liveId, int userId, int mute) {
        JSONObject send = new JSONObject();
        try {
            send.put("b", AppUtils2.buildEventJson("", "c.mt"));
            send.put("liveid", liveId);
            send.put("userid", userId);
            send.put("op_uid", userId);
            send.put("mute", mute);
            send.put("room_id", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_COMMAND, send);
    }

    /**
     * Copies toArray into "to" in order, as sendBatchInvite does; a null toArray throws before
     * sending.
     */
    public void sendClassSlots(int roomId, int userId, String liveId, int[] toArray) {
        JSONObject send = new JSONObject();
        try {
            send.put("b", AppUtils2.buildEventJson("", "c.cls"));
            send.put("userid", userId);
            send.put("liveid", liveId);
            send.put("room_id", roomId);
            JSONArray array = new JSONArray();
            for (int i = 0; i < toArray.length; i++) {
                array.put(toArray[i]);
            }
            send.put("to", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_COMMAND, send);
    }

    /**
     * Like sendBatchInvite, stamps the "b" entry with the current time; sends only new_dis_slt and
     * userid.
     */
    public void sendNewDisSlot(int user_id, int new_dis_slt) {
        JSONObject send = new JSONObject();
        try {
            send.put("b", AppUtils2.buildEventJson(String.valueOf(System.currentTimeMillis()), "c.aal"));
            send.put("new_dis_slt", new_dis_slt);
            send.put("userid", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_COMMAND, send);
    }
}
