/*
 * Callback to set an active state and to start or stop.
 */
package com.quavatro.cyvozo.dynamiccomponent.callback;

public interface ToggleListener {
    void setActive(boolean status);

    void stop();

    void start();
}
