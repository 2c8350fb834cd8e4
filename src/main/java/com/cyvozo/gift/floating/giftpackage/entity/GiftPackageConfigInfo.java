package com.cyvozo.gift.floating.giftpackage.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Look of the gift package entry: picture or gif with its size and the size it was designed for,
 * the page it opens, and the time window it shows in (server time and end time, seconds).
 */
public class GiftPackageConfigInfo implements ProguardKeep {
    public String gif;
    public String img;
    public String href;
    public String href_title;
    public long server_time;
    public long end_time;
    public int bk_width;
    public int bk_height;
    public int base_width;
    public int base_height;
}
