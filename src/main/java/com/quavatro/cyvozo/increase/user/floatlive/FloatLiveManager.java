/*
 * Publishes floating live-window events to Observable observers through one lazily created
 * instance. notifyShow filters twice and logs the reason each time. It drops data whose
 * show_scenes is empty, and it drops data when the top activity is not the one HallStatus reports
 * as current. A request that passes both checks sends a refresh event and then a model event
 * carrying the data. Hide, remove and close each send one event of their own type.
 */
package com.quavatro.cyvozo.increase.user.floatlive;

import android.app.Activity;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.event.FloatLiveHideEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.event.FloatLiveModelEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.event.FloatLiveRefreshEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.event.FloatLiveResetEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.model.FloatLiveModel;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.Observable;

public class FloatLiveManager extends Observable {
    private FloatLiveManager() {
    }

    public static FloatLiveManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final FloatLiveManager instance = new FloatLiveManager();
    }

    public void notifyShow(FloatLiveModel data) {
        IKLog.info("FloatLiveManager.notifyShow()");
       if (CollectionUtils.isEmpty(data.show_scenes)) {
            IKLog.info("FloatLiveManager.notifyShow() scenes is empty");
            return;
        }else {
        Activity topActivity = ServiceLocator.getInstance().getTopActivity();
        if (!ServiceLocator.getInstance().getService(HallStatus.class).isCurrentActivity(topActivity)) {
            // The page name is logged so that a dropped show can be traced; a null top activity
            // prints "null" instead of throwing.
            IKLog.info("FloatLiveManager.notifyShow() page: " + (topActivity == null ? "null" : topActivity.getClass().getName()));
            return;
        }
        // Observable notifies synchronously, so the refresh event reaches every observer before
        // the model event. setChanged must be called again because the previous notification
        // cleared it.
        getInstance().notifyClose();
        setChanged();
        notifyObservers(new FloatLiveModelEvent(data));
        }
    }

    public void notifyHide() {
        setChanged();
        notifyObservers(new FloatLiveResetEvent());
    }

    public void notifyRemove() {
        setChanged();
        notifyObservers(new FloatLiveHideEvent());
    }

    public void notifyClose() {
        setChanged();
        notifyObservers(new FloatLiveRefreshEvent());
    }
}
