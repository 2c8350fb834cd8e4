package com.quavatro.cyvozo.component.api.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The reply to a change of the user's profile (nick, portrait, gender, voice sign): the user as
 * the server now holds it.
 */
public class UserModifyResult extends BaseModel {

    public UserModel user;

    public UserModel getUser() {
        return user;
    }
}
