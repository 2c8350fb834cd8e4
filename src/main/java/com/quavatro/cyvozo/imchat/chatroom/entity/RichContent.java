/*
 * MessageContent subtype for rich content; it adds no fields or behaviour beyond the base
 * constructor.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

public class RichContent extends MessageContent {

	public RichContent(String content) {
		super(content);
	}

}
