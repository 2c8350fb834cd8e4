/*
 * Wraps one UserModel reference as an event, set by the constructor.
 */
package com.quavatro.cyvozo.mechanism.chatter.event;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class UserEvent {
    public UserModel user;

    public UserEvent(UserModel user) {
        this.user = user;
    }

}
