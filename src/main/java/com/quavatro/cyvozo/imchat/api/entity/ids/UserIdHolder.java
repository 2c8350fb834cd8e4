/*
 * Wraps a mutable int user id set from the constructor argument.
 */
package com.quavatro.cyvozo.imchat.api.entity.ids;

public class UserIdHolder {
    public int userId;

    public UserIdHolder(int targetId) {
        userId = targetId;
    }
}
