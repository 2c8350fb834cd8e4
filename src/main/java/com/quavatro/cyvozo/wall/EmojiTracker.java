/*
 * Reports emoji clicks as a room event through one instance created up front. It packs a base
 * event record, the emoji's id and type, and the current user's uid into one JSON object.
 */
package com.quavatro.cyvozo.wall;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomEventSender;
import com.quavatro.cyvozo.business.room.events.RoomEventType;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.req.EmojiResourceModel;

import org.json.JSONException;
import org.json.JSONObject;

public class EmojiTracker {

    private static EmojiTracker instance = new EmojiTracker();

    private EmojiTracker() {

    }

    public static EmojiTracker getInstance() {
        return instance;
    }

    public void trackEmojiClick(EmojiResourceModel emojiResourceModel) {

        JSONObject main = new JSONObject();
        try {
            main.put("b", AppUtils2.buildEventJson("", "c.bq"));
            main.put("id", emojiResourceModel.id);
            main.put("type", emojiResourceModel.type);
            main.put("to_uid", ServiceLocator.getInstance().getService(LoginService.class).getUid());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RoomEventSender.send(RoomEventType.EMOJI_CLICK, main);
    }
}
