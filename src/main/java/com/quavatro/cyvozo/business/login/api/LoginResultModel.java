package com.quavatro.cyvozo.business.login.api;

import java.io.Serializable;

/**
 * The result of a login, kept in the cache while the user stays logged in: the user id, the
 * session and whether this was the account's first login or a newly added account.
 */
public class LoginResultModel implements Serializable {

    public int uid;
    public String session;
    public boolean first_login;
    public boolean new_add;
    /** Hash of the uid and session, which the login result is checked against. */
    public String secret;
    /** Whether this is a visitor session. */
    public boolean isVisitor;
    /** The country code and number of a phone login, which a later login of the account fills in. */
    public String country_code;
    public String phone;

    @Override
    public String toString() {
        return "LoginResultModel{uid=" + uid + ", first_login=" + first_login + ", new_add=" + new_add + "}";
    }
}
