/*
 * Adapts Observer callbacks from RoomEventCenter into onMessage calls with the event name and JSON
 * payload, ignoring any argument that is not a RoomEvent.
 */
package com.quavatro.cyvozo.business.room.events;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public abstract class RoomEventObserver implements Observer {

    @Override
    public final void update(Observable o, Object arg) {
        if (arg instanceof RoomEventCenter.RoomEvent) {
            RoomEventCenter.RoomEvent event = (RoomEventCenter.RoomEvent) arg;
            onMessage(event.name, event.payload);
        }

    }


    public abstract void onMessage(String eventName, JSONObject json);


}
