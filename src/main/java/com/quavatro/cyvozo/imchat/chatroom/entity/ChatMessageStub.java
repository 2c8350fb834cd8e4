/*
 * Empty class with no fields or methods; nothing in this file reads or builds it.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

public class ChatMessageStub {
}
