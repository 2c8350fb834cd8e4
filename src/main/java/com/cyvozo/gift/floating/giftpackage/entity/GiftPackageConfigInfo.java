package com.cyvozo.gift.floating.giftpackage.entity;

/**
 * The gift package entry's pictures, the page it opens and its sizes; the times are epoch
 * seconds from the server.
 */
public class GiftPackageConfigInfo {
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
