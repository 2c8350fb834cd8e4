package com.quavatro.cyvozo.business.login.presenter;

import com.quavatro.cyvozo.business.login.entity.DeviceListInfoEntity;

/**
 * The device management page: the devices logged in to the account, and removing one of them.
 */
public interface DeviceManagerPresenter {
    /** Hands the list's adapter to the view. */
    void init();

    void loadDeviceList();

    void deleteDevice(DeviceListInfoEntity.DeviceInfoEntity device);
}
