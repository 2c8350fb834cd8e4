/*
 * Broadcasts audio-recommendation card events to java.util.Observable observers from one
 * process-wide instance. A show request is dropped while a room screen is on top. Otherwise
 * observers first get a refresh event and then a model event carrying the data. The hide, remove
 * and close calls each send their own event type.
 */
package com.quavatro.cyvozo.increase.user.audiorec;

import com.quavatro.cyvozo.increase.user.RoomPageChecker;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.event.AudioRecHideEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.event.AudioRecModelEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.event.AudioRecRefreshEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.event.AudioRecResetEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.model.AudioRecEntryModel;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.Observable;

public class AudioRecEntryManager extends Observable {
    private AudioRecEntryManager() {
    }

    /**
     * The instance is built when InstanceHolder is first loaded, and class loading guarantees that
     * happens once.
     */
    public static AudioRecEntryManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final AudioRecEntryManager instance = new AudioRecEntryManager();
    }

    public void notifyShow(AudioRecEntryModel data) {
        IKLog.verbose("AudioRecEntryManager.notifyShow()");
        if (RoomPageChecker.isInRoomPage()) {
            IKLog.verbose("AudioRecEntryManager.notifyShow() is in room");
            return;
        }
        // The refresh event goes out before the new card, in that order on the caller's thread.
        getInstance().notifyClose();
        // Observable ignores notifyObservers unless setChanged came first, and notifying clears
        // the flag, so every method sets it again.
        setChanged();
        notifyObservers(new AudioRecModelEvent(data));
    }

    public void notifyHide() {
        setChanged();
        notifyObservers(new AudioRecResetEvent());
    }

    public void notifyRemove() {
        setChanged();
        notifyObservers(new AudioRecHideEvent());
    }

    public void notifyClose() {
        setChanged();
        notifyObservers(new AudioRecRefreshEvent());
    }
}
