/*
 * Callback with a single method, onAction, that takes no arguments and returns nothing.
 */
package com.quavatro.cyvozo.resourcemanage.api.listener;

public interface ActionListener {
    void onAction();
}
