/*
 * Callback that reports whether an account operation succeeded, as one boolean.
 */
package com.quavatro.cyvozo.business.user.account.listener;

public interface AccountStateListener {
    void onResult(boolean success);
}
