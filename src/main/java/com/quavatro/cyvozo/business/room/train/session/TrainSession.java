package com.quavatro.cyvozo.business.room.train.session;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.events.RoomEventCenter;
import com.quavatro.cyvozo.business.room.events.RoomEventObserver;
import com.quavatro.cyvozo.business.room.train.entity.TrainInfoEntity;
import com.quavatro.cyvozo.business.room.train.entity.TrainWindowEntity;
import com.quavatro.cyvozo.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to one room's pushes ("s.pb" with an "ms" array) from the room event hub and hands the
 * train messages ("tp" train_enter_room, train_start, train_end, train_add_head, train_add_car,
 * train_window) of that room to the listener on the main thread. A message that names another
 * room ("liveid") is skipped. It listens from creation until stop().
 */
public class TrainSession extends RoomEventObserver {

    private final String liveId;
    private volatile TrainEventListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TrainSession(String liveId, TrainEventListener listener) {
        this.liveId = liveId;
        this.listener = listener;
        RoomEventCenter.getInstance().addListener(this);
    }

    @Override
    public void onMessage(String eventName, JSONObject json) {
        if (json == null || !"s.pb".equalsIgnoreCase(eventName)) {
            return;
        }
        JSONArray messages = json.optJSONArray("ms");
        if (messages == null) {
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message != null) {
                handleMessage(message);
            }
        }
    }

    private void handleMessage(JSONObject message) {
        String type = message.optString("tp");
        if (!type.startsWith("train_")) {
            return;
        }
        String room = message.optString("liveid");
        if (!StringUtils.isEmpty(room) && !room.equals(liveId)) {
            return;
        }
        final String body = message.toString();
        if ("train_window".equals(type)) {
            final TrainWindowEntity window = JsonUtils.fromJson(body, TrainWindowEntity.class);
            post(() -> listener.onTrainWindow(window));
            return;
        }
        final TrainInfoEntity info = JsonUtils.fromJson(body, TrainInfoEntity.class);
        switch (type) {
            case "train_enter_room":
                post(() -> listener.onEnterRoomTrainInfo(info));
                break;
            case "train_start":
                post(() -> listener.onTrainStart(info));
                break;
            case "train_end":
                post(() -> listener.onTrainEnd(info));
                break;
            case "train_add_head":
                post(() -> listener.onTrainAddHead(info));
                break;
            case "train_add_car":
                post(() -> listener.onTrainAddCar(info));
                break;
            default:
                break;
        }
    }

    private void post(Runnable call) {
        mainHandler.post(() -> {
            if (listener != null) {
                call.run();
            }
        });
    }

    /** Stops listening; events already queued are dropped. */
    public void stop() {
        listener = null;
        RoomEventCenter.getInstance().removeListener(this);
    }
}
