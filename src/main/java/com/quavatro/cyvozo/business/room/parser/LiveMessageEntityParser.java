/*
 * Turns a JSON object into a LiveMessageEntity: it reads user id, dest, liveid and one more string
 * field, then parses each element of an array into a PublicMessage through RoomMessageParser.
 */
package com.quavatro.cyvozo.business.room.parser;

import com.quavatro.cyvozo.business.room.entity.LiveMessageEntity;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveMessageEntityParser implements Serializable {

    public static LiveMessageEntity parser(JSONObject jsonObject) {
        LiveMessageEntity liveMessageEntity = new LiveMessageEntity();
        // A null JSON object still returns a new entity with default field values instead of null.
        if (jsonObject != null) {
            liveMessageEntity.userid = jsonObject.optInt("userid");
            liveMessageEntity.dest = jsonObject.optInt("dest");
            liveMessageEntity.p = jsonObject.optString("");
            // liveid is read before the loop, because each message parse is given it.
            liveMessageEntity.liveid = jsonObject.optString("liveid");

            JSONArray jsonArray = jsonObject.optJSONArray("");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    PublicMessage publicMessage = RoomMessageParser.parseMessage(liveMessageEntity.liveid, object);
                    // Elements that RoomMessageParser returns null for are dropped, so the list
                    // can be shorter than the JSON array.
                    if (publicMessage != null) {
                        liveMessageEntity.publicMessages.add(publicMessage);
                    }
                }
            }
        }
        return liveMessageEntity;
    }
}
