/*
 * Declares two callbacks: one with no arguments, and one that reports a boolean busy state.
 */
package com.cyvozo.gift.delegate.continuegift.callback;

public interface ContinueGiftListener {
    void onFinish();
    void  setBusy(boolean isBusy);
}
