/*
 * PublicMessage subclass that passes its content to the parent constructor and adds a pic string.
 */
package com.quavatro.cyvozo.business.room.entity;

public class FirstGiftMessage extends PublicMessage {

    public FirstGiftMessage(String content) {
        super(content);
    }

    public String pic;
}
