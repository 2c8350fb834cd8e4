/*
 * Declares a single no-argument callback, onAction, for a UI operation.
 */
package com.quavatro.cyvozo.dynamiccomponent.callback;

/**
 * UI操作回调
 *
 */
public interface ActionListener {
    void onAction();
}
