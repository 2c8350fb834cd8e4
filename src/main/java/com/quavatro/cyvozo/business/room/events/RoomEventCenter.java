/*
 * Singleton hub that turns socket JSON relayed by EventRelay into named room events and fans them
 * out to RoomEventObserver listeners through java.util.Observable. Each message first passes
 * RoomMessageFilter, which also receives the last event string set through setLastEvent. The event
 * name is read from b.ev, and a pooled RoomEvent carries the name and payload while observers are
 * notified. dispatch recycles that RoomEvent as soon as notification ends, so observers must copy
 * what they need and not keep the object.
 */
package com.quavatro.cyvozo.business.room.events;

import androidx.core.util.Pools;

import com.wellara.conn.EventRelay;
import com.quavatro.cyvozo.base.utils.functional.Optional;

import java.util.Observable;

import org.json.JSONObject;

public class RoomEventCenter extends Observable {

    private static final RoomEventCenter INSTANCE = new RoomEventCenter();

    private volatile String lastEvent = "";


    private RoomEventCenter() {
        // The relay subscription is made once, in the private constructor of the eagerly built
        // instance, so every relayed message reaches onSocketMessage.
        EventRelay.getInstance().addObserver((json) -> onSocketMessage(json));
    }

    private void onSocketMessage(JSONObject json) {
        if (RoomMessageFilter.isValidEvent(json, lastEvent)) {
            dispatch(RoomEvent.obtain(extractEventName(json), json));
        }
    }

    /**
     * A missing "b" object yields "", as does a missing "ev" key, because optString defaults to
     * "". For example, {"b":{"ev":"x"}} yields "x".
     */
    private static String extractEventName(JSONObject json) {
        return Optional.ofNullable(json.optJSONObject("b"))
                .map((body) -> RoomEventCenter.readEventType(body))
                .orElse("");
    }

    private static String readEventType(JSONObject json) {
        return json.optString("ev");
    }


    public static RoomEventCenter getInstance() {
        return INSTANCE;
    }

    void setLastEvent(String event) {
        lastEvent = event;
    }

    public void clearObservers() {
        deleteObservers();
    }


    public void addListener(RoomEventObserver listener) {
        addObserver(listener);
    }

    public void removeListener(RoomEventObserver listener) {
        deleteObserver(listener);
    }

    public void dispatch(RoomEvent event) {
        // Observable notifies only after setChanged, so without this call no observer would see
        // the event.
        setChanged();

        try {
            notifyObservers(event);
        } finally {
            // The finally block returns the event to the pool even if an observer throws; recycle
            // clears the fields before releasing.
            event.recycle();
        }
    }

    static class RoomEvent {
        public String name;
        public JSONObject payload;


        private RoomEvent() {
        }

        /**
         * Keeps at most 10 released events for reuse by obtain; obtain creates a new event when
         * the pool is empty.
         */
        private static final Pools.Pool<RoomEvent> pool = new Pools.SimplePool<>(10);

        public static RoomEvent obtain(String eventName, JSONObject json) {
            RoomEvent instance = pool.acquire();
            if (instance == null) instance = new RoomEvent();

            instance.name = eventName;
            instance.payload = json;
            return instance;
        }

        void recycle() {
            this.name = null;
            this.payload = null;
            pool.release(this);
        }


    }

}
