/*
 * Wraps a single content string, set in the constructor and never changed afterwards.
 */
package com.cyvozo.gift.delegate.enterroom.entity;

public class EnterRoomMessage2 {

    private String content;

    public EnterRoomMessage2(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
