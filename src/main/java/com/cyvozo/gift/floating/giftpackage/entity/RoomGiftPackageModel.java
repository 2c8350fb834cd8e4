package com.cyvozo.gift.floating.giftpackage.entity;

/**
 * The gift package offered in a room (room message "prop", or the business config's entry 1005):
 * how many are left, the package id and its floating entry's look.
 */
public class RoomGiftPackageModel {
    public String count;
    public int package_id;
    public GiftPackageConfig ext_conf;
}
