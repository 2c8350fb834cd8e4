/*
 * Declares queries about the current user and the visible screen, plus a release hook.
 */
package com.quavatro.cyvozo.component.api;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public interface UserSessionProvider {

    String getMineViewName();

    void releaseUserInfoCompletion();

    UserModel getCurrentUser();

    boolean isLoggedIn();

    boolean isOtherHomeShowing();
}
