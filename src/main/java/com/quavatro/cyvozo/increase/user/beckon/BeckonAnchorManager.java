/*
 * Publishes beckon-anchor events to Observable observers from one shared instance. A show request
 * goes out only when its show_scenes list is non-empty and the top activity is the one HallStatus
 * reports as current. Observers then get a PlaceholderModel followed by a BeckonAnchorHolder
 * wrapping the data. notifyHide sends just the placeholder.
 */
package com.quavatro.cyvozo.increase.user.beckon;

import android.app.Activity;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.homehall.api.entity.BeckonAnchorHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.BeckonAnchorModel;
import com.quavatro.cyvozo.business.homehall.api.entity.PlaceholderModel;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.Observable;

public class BeckonAnchorManager extends Observable {
    private BeckonAnchorManager() {
    }

    public static BeckonAnchorManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final BeckonAnchorManager instance = new BeckonAnchorManager();
    }

    public void notifyShow(BeckonAnchorModel data) {
        IKLog.verbose("BeckonAnchorManager.notifyShow()");
        if (CollectionUtils.isEmpty(data.show_scenes)) {
            IKLog.verbose("BeckonAnchorManager.notifyShow() scenes is empty");
            return;
        }else {
        Activity topActivity = ServiceLocator.getInstance().getTopActivity();
        if (!ServiceLocator.getInstance().getService(HallStatus.class).isCurrentActivity(topActivity)) {
            IKLog.verbose("BeckonAnchorManager.notifyShow() not in main page");
            return;
        }
        // Sending the placeholder first means observers always see a hide before each new holder;
        // setChanged is repeated because each notification resets the changed flag.
        getInstance().notifyHide();
        setChanged();
        notifyObservers(new BeckonAnchorHolder(data));
        }
    }

    public void notifyHide() {
        setChanged();
        notifyObservers(new PlaceholderModel());
    }
}
