/*
 * Share message state for room chat, including a user to substitute, button text and whether a
 * click opens sharing.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

public class RoomChatShareModel implements Serializable {
    public UserModel replaceUser;
    public String btnContent;
    public boolean replace;
    public boolean clickShare = false;

    /**
     * True only for exactly "open_share". Calling equals on the literal makes a null action give
     * false instead of throwing.
     */
    public void setClickShare(String action) {
        clickShare = "open_share".equals(action);
    }
}
