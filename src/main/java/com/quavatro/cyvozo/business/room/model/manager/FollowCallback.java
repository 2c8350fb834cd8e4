/*
 * Callback pair reporting whether a follow action succeeded or failed.
 */
package com.quavatro.cyvozo.business.room.model.manager;

public interface FollowCallback {
    void followSuccess();
    void followFail();
}
