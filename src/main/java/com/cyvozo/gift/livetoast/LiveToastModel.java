package com.cyvozo.gift.livetoast;

/**
 * A room toast's text, posted on EventBus by PublicMessageManager for the room's toast view.
 */
public class LiveToastModel {
    public String liveToastStr;
}
