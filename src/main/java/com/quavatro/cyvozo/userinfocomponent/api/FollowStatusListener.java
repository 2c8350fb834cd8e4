/*
 * Callbacks for follow and unfollow actions: start, the new status, the fan count, and failure.
 */
package com.quavatro.cyvozo.userinfocomponent.api;

public interface FollowStatusListener {

    void onStart();

    void onFollowStatus(boolean isFollow);

    void onFollowNum(int fansCount);

    void onFail();

}
