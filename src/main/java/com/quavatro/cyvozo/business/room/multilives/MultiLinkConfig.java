/*
 * Holds mutable static settings for the multi-link grid: video aspect ratio and size, columns,
 * rows, spacing, guest cap and selected mode.
 */
package com.quavatro.cyvozo.business.room.multilives;

public class MultiLinkConfig {

    public static double aspectRatio = 4f / 3;// 视频的尺寸比
    public static int columns = 2, videoWidth = 1024, videoHeight = 576;
    public static int rows = 3;
    //宫格之间间隔
    public static int spacing = 2;

    public static int maxGuests = 6;// 最大宫格数

    /**
     * 表示选中的模式
     */
    public static int selectedIndex;
}
