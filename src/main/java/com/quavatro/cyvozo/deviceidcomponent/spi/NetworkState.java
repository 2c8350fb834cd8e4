package com.quavatro.cyvozo.deviceidcomponent.spi;

/**
 * The device check the launcher makes at start, looked up in the ServiceLocator: when
 * isConnected() answers true (the launcher's own note: the app runs on an emulator) the launcher
 * closes at once; refresh() runs the check again with the device ids. With no implementation
 * registered the launcher goes on.
 */
public interface NetworkState {

    boolean isConnected();

    void refresh();
}
