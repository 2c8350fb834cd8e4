/*
 * Red package content with a status, icon and description url; toString returns the object as
 * JSON.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.json.JsonUtils;

public class IMChatRedPackageContent implements ProguardKeep {
	
	/**
	 * Starts at -1 until a value is assigned.
	 */
	public int status=-1;
	public String icon;
	public IMChatRedPackageDescription description;
	
	public String toString() {
        return JsonUtils.toJson(this);
    }
	
	public class IMChatRedPackageDescription implements ProguardKeep{
		public String url;
	}
}
