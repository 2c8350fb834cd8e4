package com.cyvozo.gift.giftwall.factory.giftwall.entity;

/**
 * Room message "gwh5": a web banner to add to the gift wall's pages.
 */
public class RoomGiftWallH5Banner {
    public String h5_url;
}
