package com.cyvozo.gift.floating.giftpackage.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The room's gift package entry (message "prop", business control 1005): how many are held, the
 * package and how its entry shows.
 */
public class RoomGiftPackageModel implements ProguardKeep {
    public String count;
    public int package_id;
    public GiftPackageConfig ext_conf;
}
