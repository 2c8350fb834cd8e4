package com.quavatro.cyvozo.deviceidcomponent.spi;

/**
 * The device check service that the launcher and the main screen ask before they start: a device
 * on which the app must not run (an emulator) makes them close at once.
 */
public interface NetworkState {

    /** True when the app must not run on this device. */
    boolean isUnavailable();
}
