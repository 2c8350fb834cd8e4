/*
 * MessageContent subtype for plain text; it adds no fields or behaviour beyond the base
 * constructor.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

public class TextContent extends MessageContent {

	public TextContent(String content) {
		super(content);
	}

}
