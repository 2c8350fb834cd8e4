package com.cyvozo.gift.floating.giftpackage.entity;

/**
 * Whether the gift package entry shows (show_id not 0) and how it looks.
 */
public class GiftPackageConfig {
    public int show_id;
    public GiftPackageConfigInfo conf;
}
