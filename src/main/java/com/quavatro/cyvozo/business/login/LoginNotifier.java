package com.quavatro.cyvozo.business.login;

import com.wellara.core.framework.ServiceLocator;

/**
 * Tells the components that the logged-in account changed (the event AppCoreComponent turns into
 * a LoginAccountChangedEvent).
 */
public class LoginNotifier {

    public static void notifyLoginChanged(boolean loggedIn) {
        if (loggedIn) {
            ServiceLocator.getInstance().postEvent("event_account_change");
        }
    }
}
