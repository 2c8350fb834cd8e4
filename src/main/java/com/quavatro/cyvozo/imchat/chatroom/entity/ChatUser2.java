/*
 * User seen by the chat room, with an avatar, id and name. An optional UserModel defaults to null
 * unless an implementer overrides it.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public interface ChatUser2 {
	
	public default UserModel getUserModel() {
		return null;
	}
	
	public String getAvatar();
	
	public String getId();
	
	public String getName();
}
