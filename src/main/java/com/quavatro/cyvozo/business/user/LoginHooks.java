/*
 * Registers app-wide reactions to login state: a LoginListener2 on LoginService and a user-info
 * listener on UserInfoService. After login, it removes and refetches three ABTestCache entries for
 * the logged-in uid, calls LegacyComponent.setBuglyUid and posts a tab-refresh event. Before
 * logout it resets CreateRoomDialog share selections and calls AppUtils2.saveTextFile, and after
 * logout it clears ServerAddressManager addresses. UserComponent's flag makes sure this
 * registration runs once per process.
 */
package com.quavatro.cyvozo.business.user;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.ui.dialog.CreateRoomDialog;
import com.quavatro.cyvozo.business.tab.model.state.ABTestCache;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.LegacyComponent;
import com.quavatro.cyvozo.mechanism.ServerAddressManager;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

@Deprecated
class LoginHooks {
    static void registerLoginCallbacks() {
        final LoginService loginService = ServiceLocator.getInstance()
                .getService(LoginService.class);
        loginService.addLoginListener(new LoginListener2() {
            @Override
            public void afterLogin() {
                // Entries are removed before fetching so the previous account's values are not
                // reused. If there is no login result, they stay removed until the user-info
                // listener fetches them.
                ABTestCache.getInstance().removeAbTestInfo("10001");
                ABTestCache.getInstance().removeAbTestInfo("10003");
                ABTestCache.getInstance().removeAbTestInfo("10004");

                LoginResultModel loginResult = loginService.getLoginResult();
                if (loginResult != null) {
                    ABTestCache.getInstance().fetchAbTest("10001", loginResult.uid);
                    ABTestCache.getInstance().fetchAbTest("10003", loginResult.uid);
                    ABTestCache.getInstance().fetchAbTest("10004", loginResult.uid);
                }

                LegacyComponent.setBuglyUid();
                ServiceLocator.getInstance().postEvent("event_refresh_tabs", new Object[0]);
            }

            @Override
            public void beforeLogout() {
                CreateRoomDialog.resetShareSelections();
                AppUtils2.saveTextFile("", loginService.getUid());
            }

            @Override
            public void afterLogout() {
                ServerAddressManager.getInstance().clearAddress();
            }
        });

        final UserInfoService infoService = ServiceLocator.getInstance()
                .getService(UserInfoService.class);
        infoService.addUserInfoListener((oldUser, newUser) -> updateTabs(loginService, oldUser, newUser));
    }

    private static void updateTabs(LoginService loginService, UserModel oldUser, UserModel newUser) {
        // A null new user skips fetching. Otherwise the same three entries as in afterLogin are
        // fetched with the new user's id, so one login may fetch through both paths.
        if (newUser == null) {
            return;
        }

        // AbTest
        ABTestCache.getInstance().fetchAbTest("10001", newUser.id);
        ABTestCache.getInstance().fetchAbTest("10003", newUser.id);

        ABTestCache.getInstance().fetchAbTest("10004", newUser.id);
    }
}
