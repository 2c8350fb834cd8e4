package com.quavatro.cyvozo.deviceidcomponent.internal;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.deviceidcomponent.spi.DeviceIdProvider;
import com.quavatro.cyvozo.deviceidcomponent.spi.SmidListener;

/** DeviceIdProvider over DeviceIdManager (smid) and AtomService (device id). */
public class DeviceIdProviderImpl implements DeviceIdProvider {

    @Override
    public String getDeviceId() {
        AtomService atomService = ServiceLocator.getInstance().getService(AtomService.class);
        String id = atomService != null ? atomService.getDeviceId() : null;
        return id != null ? id : "";
    }

    @Override
    public String getSmid() {
        return DeviceIdManager.getInstance().getSmid();
    }

    @Override
    public String getCachedId() {
        return DeviceIdManager.getInstance().getCachedSmid();
    }

    @Override
    public void registerListener(String tag, SmidListener listener) {
        DeviceIdManager.getInstance().registerListener(tag, listener);
    }

    @Override
    public void unregisterListener(String tag) {
        DeviceIdManager.getInstance().unregisterListener(tag);
    }
}
