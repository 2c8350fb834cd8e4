package com.quavatro.cyvozo.teenmodecomponent.api;

/**
 * Teen mode as the rest of the app asks about it.
 */
public interface TeenModeService {

    /** True while teen mode is on: paying, gifting, chatting and going live are closed. */
    boolean isTeenMode();

    /** The password page action waiting for the next page the user sees; null for none. */
    void setMode(Action action);

    /** Stops the usage timer when the main page goes away. */
    void release();
}
