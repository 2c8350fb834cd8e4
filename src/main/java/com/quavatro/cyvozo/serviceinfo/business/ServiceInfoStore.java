/*
 * Read access to stored service info: string values by key, switches by type, and the cached info
 * as text.
 */
package com.quavatro.cyvozo.serviceinfo.business;

import com.quavatro.cyvozo.serviceinfo.business.buswitch.SwitchModel;

public interface ServiceInfoStore {
    String getString(String key);

    SwitchModel getSwitch(String type);

    String getCachedInfo();
}
