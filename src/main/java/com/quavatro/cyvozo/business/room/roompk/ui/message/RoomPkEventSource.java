/*
 * Publishes PK progress events to every registered observer, such as PkSurfaceTimer, by marking
 * itself changed and then notifying.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.message;

import java.util.Observable;

public class RoomPkEventSource extends Observable {
    public void publishEvent(PkSurfaceTimer.ProgressEvent progressEvent) {
        setChanged();
        notifyObservers(progressEvent);
    }
}
