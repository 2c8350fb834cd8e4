package com.quavatro.cyvozo.deviceidcomponent.spi;

/**
 * The device's ids: the device id of the common params and the fingerprint id (smid), with the
 * listeners told when the smid arrives. DeviceIdProviderImpl implements it.
 */
public interface DeviceIdProvider {

    String getDeviceId();

    /** The smid, from memory or storage; "" while unknown. */
    String getSmid();

    /** The smid held in memory only; "" before it was read or fetched. */
    String getCachedId();

    void registerListener(String tag, SmidListener listener);

    void unregisterListener(String tag);
}
