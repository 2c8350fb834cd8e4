/*
 * Serializable base for message bodies, giving each an id and a type string.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import java.io.Serializable;

public abstract class MessageBody implements Serializable {

    public long id;
    public String type;
}
