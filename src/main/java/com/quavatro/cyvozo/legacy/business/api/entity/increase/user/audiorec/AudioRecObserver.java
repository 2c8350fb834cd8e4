/*
 * Turns notifications from a java.util.Observable into four typed callbacks for the audio-rec
 * entry. update checks the runtime class of the notification argument and calls at most one
 * abstract hook, and subclasses supply what each hook does. The observable must pass one of the
 * four event objects for anything to happen.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec;

import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.event.AudioRecHideEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.event.AudioRecModelEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.event.AudioRecRefreshEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.event.AudioRecResetEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.model.AudioRecEntryModel;

import java.util.Observable;
import java.util.Observer;

public abstract class AudioRecObserver implements Observer {
    @Override
    public void update(Observable observable, Object data) {
        // A null argument, as sent by notifyObservers() with no argument, fails every instanceof
        // test, so no hook runs; any unrelated object is ignored the same way.
        if (data instanceof AudioRecModelEvent) {
            onModelUpdated(((AudioRecModelEvent) data).entry);
        } else if (data instanceof AudioRecResetEvent) {
            onReset();
        } else if (data instanceof AudioRecHideEvent) {
            onHide();
        } else {
            if (data instanceof AudioRecRefreshEvent) {
                onRefresh();
            }
        }
    }

    protected abstract void onHide();

    protected abstract void onModelUpdated(AudioRecEntryModel audioRecEntryModel);

    protected abstract void onRefresh();

    protected abstract void onReset();
}
