/*
 * Mutable static settings: a span count, and the width-to-height ratio that views divide width by.
 */
package com.quavatro.cyvozo.business.video.multi;

public class MultiVideoConfig {
    public static int spanCount = 2;
    /**视频宽高比例*/
    public static double aspectRatio = 1.0714285373687744;

}
