/*
 * One banner entry: the image shown in a gallery cell and the link opened when it is tapped, plus
 * three more string fields. It is Serializable.
 */
package com.quavatro.cyvozo.business.banner.entity;

import java.io.Serializable;

public class TickerModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 跳转动作的 URI
     */
    public String link;

    /**
     * 图片 地址
     */
    public String image;

    public String link_stats;
    public String image_stats;
    public String deeplink_url;

    @Override
    public String toString() {
        // Only link and image are printed, and these are what BannerView and TickerAdapter write
        // to their debug logs.
        return "TickerModel [link=" + link + ", image=" + image + "]";
    }
}
