package com.cyvozo.gift.giftwall.factory.packerwall.event;

/**
 * Posted when a privilege entrance tile of the packers page is tapped: the page it opens.
 */
public class EntranceJumpEvent {
    public String jumpUrl;
}
