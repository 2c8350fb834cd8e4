/*
 * Answers session questions from app singletons: the current user comes from UserInfoStore's
 * state, the release goes to UserInfoCompletion, and the screen check inspects the
 * ServiceLocator's top activity.
 */
package com.quavatro.cyvozo.component.impl;

import android.app.Activity;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.me.view.MineView;
import com.quavatro.cyvozo.business.user.account.OtherUserHomeActivity;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCompletion;
import com.quavatro.cyvozo.business.user.account.model.UserInfoStore;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserSessionProvider;
import com.quavatro.cyvozo.component.navigation.LegacyApiFacade;

public class UserSessionProviderImpl implements UserSessionProvider {

    /**
     * Simple name only, without the package, so "MineView".
     */
    @Override
    public String getMineViewName() {
        return MineView.class.getSimpleName();
    }

    @Override
    public void releaseUserInfoCompletion() {
        UserInfoCompletion.ins().release();
    }

    /**
     * Returns whatever state the store holds at call time; nothing is copied here.
     */
    @Override
    public UserModel getCurrentUser() {
        return UserInfoStore.getStore().getState();
    }

    @Override
    public boolean isLoggedIn() {
        return LegacyApiFacade.isEditingHomePage();
    }

    @Override
    public boolean isOtherHomeShowing() {
        // instanceof also matches subclasses of OtherUserHomeActivity; with no top activity the
        // answer is false.
        Activity activity = ServiceLocator.getInstance().getTopActivity();
        if (activity != null && activity instanceof OtherUserHomeActivity) {
            return true;
        }
        return false;
    }
}
