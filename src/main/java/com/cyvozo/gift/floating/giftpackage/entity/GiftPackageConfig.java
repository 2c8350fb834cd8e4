package com.cyvozo.gift.floating.giftpackage.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Whether the gift package entry shows (show_id 0: hidden) and its look.
 */
public class GiftPackageConfig implements ProguardKeep {
    public int show_id;
    public GiftPackageConfigInfo conf;
}
