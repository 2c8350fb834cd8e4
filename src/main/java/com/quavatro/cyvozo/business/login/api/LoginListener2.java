package com.quavatro.cyvozo.business.login.api;

/**
 * Told before and after a login and a logout. Every moment does nothing unless overridden.
 */
public interface LoginListener2 {

    default void beforeLogin() {
    }

    default void afterLogin() {
    }

    default void beforeLogout() {
    }

    default void afterLogout() {
    }
}
