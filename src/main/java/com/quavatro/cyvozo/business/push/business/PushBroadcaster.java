/*
 * Fans one push message out to every listener the PushRegistry service holds, through a single
 * shared instance; a message that is null or has an empty type reaches no listener.
 */
package com.quavatro.cyvozo.business.push.business;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.guava.GuavaHelper;
import com.quavatro.cyvozo.business.api.PushListener;
import com.quavatro.cyvozo.business.api.PushRegistry;
import com.quavatro.cyvozo.business.api.entity.PushModel;

public class PushBroadcaster {
    private static final PushBroadcaster instance = new PushBroadcaster();

    private PushBroadcaster() {
    }

    public static PushBroadcaster getInstance() {
        return instance;
    }

    public void broadcast(PushModel data) {
        if (ServiceLocator.getInstance().isDebug()) {
            GuavaHelper.checkNotNull(data);
        }
        // In debug builds a null message is first passed to a not-null check; in any build, null
        // or empty-type messages stop here.
        if (data != null && !TextUtils.isEmpty(data.type)) {
            PushRegistry pushRegistry = ServiceLocator.getInstance().getService(PushRegistry.class);
            if (pushRegistry == null) {
                return;
            }
            for (PushListener pushListener : pushRegistry.getListeners()) {
                pushListener.onPush(data);
            }
        }
    }
}
