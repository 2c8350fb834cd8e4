/*
 * Single callback that reports a boolean outcome through onResult.
 */
package com.quavatro.cyvozo.resourcemanage.api.listener;

public interface ResultListener2 {
    void onResult(boolean result);
}
