/*
 * Tracks whether login-dependent setup has run. The static block, which runs on first use of the
 * class, registers a listener that sets initialized after login and clears it after logout.
 * isReady needs both LoginService.isLogin and that flag, so a login that finished before this
 * class was loaded does not make it ready until the next login.
 */
package com.quavatro.cyvozo.business.user;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginService;

public class LoginState {
    /**
     * Volatile because it is written from the login listener and read from isReady, possibly on
     * different threads.
     */
    private static volatile boolean initialized = false;

    static {
        ServiceLocator.getInstance()
                .getService(LoginService.class)
                .addLoginListener(new LoginListener2() {
                    @Override
                    public void beforeLogin() {

                    }

                    @Override
                    public void afterLogin() {
                        initialized = true;
                    }

                    @Override
                    public void beforeLogout() {

                    }

                    @Override
                    public void afterLogout() {
                        onLogout();
                    }
                });
    }


    static void onLogout() {
        resetState();
    }

    public static boolean isReady() {
        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        return service.isLogin() && initialized;
    }

    private static void resetState() {
        initialized = false;
    }
}
