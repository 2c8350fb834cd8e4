/*
 * Turns notifications from a java.util.Observable into four typed callbacks for the float-live
 * entry. update checks the runtime class of the notification argument and calls at most one
 * abstract hook, and subclasses supply what each hook does. The observable must pass one of the
 * four event objects for anything to happen.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive;

import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.event.FloatLiveHideEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.event.FloatLiveModelEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.event.FloatLiveRefreshEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.event.FloatLiveResetEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.model.FloatLiveModel;

import java.util.Observable;
import java.util.Observer;

public abstract class FloatLiveObserver implements Observer {
    @Override
    public void update(Observable observable, Object data) {
        // A null argument, as sent by notifyObservers() with no argument, fails every instanceof
        // test, so no hook runs; any unrelated object is ignored the same way.
        if (data instanceof FloatLiveModelEvent) {
            onModelUpdated(((FloatLiveModelEvent) data).model);
        } else if (data instanceof FloatLiveResetEvent) {
            onReset();
        } else if (data instanceof FloatLiveHideEvent) {
            onHide();
        } else {
            if (data instanceof FloatLiveRefreshEvent) {
                onRefresh();
            }
        }
    }

    protected abstract void onHide();

    protected abstract void onModelUpdated(FloatLiveModel floatLiveModel);

    protected abstract void onRefresh();

    protected abstract void onReset();
}
