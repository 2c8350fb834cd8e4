/*
 * Forwards monitoring records to the auto-tracking manager only when the channel config's saved
 * environment value is 0; any other value drops the record silently.
 */
package com.quavatro.cyvozo.monitor;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.autotrack.AutoTrackManager;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;

public class MonitorTrackers {
    public static void sendTrackData(Object model, String page, String act) {
        if (ServiceLocator.getInstance().getService(ChannelConfig.class).getSavedEnv() != 0) {
            return;
        }
        AutoTrackManager.getInstance().sendTrackData(model, page, act);
    }
}
