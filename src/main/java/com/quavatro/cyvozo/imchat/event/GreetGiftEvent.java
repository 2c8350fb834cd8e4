package com.quavatro.cyvozo.imchat.event;

import java.util.List;

/**
 * A gift to show in the greet list: one gift (greet false, giftUrl) or the gifts of a greeting
 * (greet true, giftUrls).
 */
public class GreetGiftEvent {
    public boolean greet;
    public String giftUrl;
    public List<String> giftUrls;

    public GreetGiftEvent(boolean greet, String giftUrl) {
        this.greet = greet;
        this.giftUrl = giftUrl;
    }

    public GreetGiftEvent(boolean greet, List<String> giftUrls) {
        this.greet = greet;
        this.giftUrls = giftUrls;
    }
}
