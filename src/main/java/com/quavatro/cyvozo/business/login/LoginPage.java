/*
 * Callbacks a login page gets when it is shown or hidden.
 */
package com.quavatro.cyvozo.business.login;

public interface LoginPage {
    void onActivate(boolean forward);

    void onDeactivate(boolean forward);
}
