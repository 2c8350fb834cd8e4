package com.quavatro.cyvozo.business.login.api;

import java.io.Serializable;

/**
 * How the user logged in ("login_type_phone", "login_type_visitor", a third-party platform name).
 */
public class LoginTypeModel implements Serializable {

    public String login_type;

    public LoginTypeModel(String type) {
        this.login_type = type;
    }
}
