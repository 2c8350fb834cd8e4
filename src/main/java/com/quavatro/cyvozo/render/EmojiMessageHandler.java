package com.quavatro.cyvozo.render;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.room.events.RoomEventCenter;
import com.quavatro.cyvozo.business.room.events.RoomEventObserver;

import org.json.JSONObject;

/**
 * Hears the room's emoji messages ("s.bq", the server's side of the "c.bq" an emoji click sends)
 * and hands each emoji to its listener: the emoji id, the user over whose seat it plays and its
 * animation. A message without an animation means the room's emoji list is out of date: the
 * listener is told through onError.
 */
public class EmojiMessageHandler {

    public static final String EVENT_EMOJI = "s.bq";

    public interface EmojiListener {
        void onEmoji(EmojiEntity entity);

        void onError();
    }

    private EmojiListener listener;

    private final RoomEventObserver observer = new RoomEventObserver() {
        @Override
        public void onMessage(String eventName, JSONObject json) {
            if (EVENT_EMOJI.equals(eventName) && json != null) {
                handle(json);
            }
        }
    };

    /** Sets the listener and starts hearing the room (again after unregister). */
    public void setListener(EmojiListener listener) {
        this.listener = listener;
        RoomEventCenter.getInstance().addListener(observer);
    }

    public void unregister() {
        RoomEventCenter.getInstance().removeListener(observer);
        listener = null;
    }

    void handle(JSONObject json) {
        EmojiListener current = listener;
        if (current == null) {
            return;
        }
        String url = json.optString("pic");
        if (TextUtils.isEmpty(url)) {
            current.onError();
            return;
        }
        EmojiEntity entity = new EmojiEntity();
        entity.emojiId = json.optInt("id");
        entity.uid = json.optInt("to_uid");
        entity.url = url;
        current.onEmoji(entity);
    }
}
