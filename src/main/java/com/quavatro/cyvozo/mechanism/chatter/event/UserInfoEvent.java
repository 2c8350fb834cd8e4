/*
 * Holds a UserModel field with no constructor, so callers assign user directly.
 */
package com.quavatro.cyvozo.mechanism.chatter.event;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class UserInfoEvent {
    public UserModel user;
}
