package com.cyvozo.gift.giftwall.factory.packerwall.event;

/**
 * Asks the open gift wall to show its package (bag) page.
 */
public class PackerWallEvent {
}
