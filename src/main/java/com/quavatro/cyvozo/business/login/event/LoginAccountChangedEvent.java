package com.quavatro.cyvozo.business.login.event;

/** Posted on the event bus when the logged-in account changed; carries the new account, or "". */
public class LoginAccountChangedEvent {

    private final String account;

    public LoginAccountChangedEvent(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
