/*
 * Base holder for a piece of message content, with extra text and a selection flag. The extra text
 * starts empty and the flag starts false.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

public class MessageContent {

	public MessageContent(String content) {
		this.content = content;
	}

	/** content **/
	public String content = "";
	/** extra text **/
	public String extraText = "";
	/** is selected **/
	public boolean selected = false;
}
