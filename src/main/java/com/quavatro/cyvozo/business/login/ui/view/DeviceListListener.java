/*
 * Callback contract that hands a DeviceListAdapter to an implementer through its single setter.
 */
package com.quavatro.cyvozo.business.login.ui.view;

import com.quavatro.cyvozo.business.login.ui.DeviceListAdapter;

public interface DeviceListListener {
    void setDeviceListAdapter(DeviceListAdapter deviceListAdapter);
}
