/*
 * Holds geometry for an image transition: start, current and end rectangles, each given as x, y,
 * width and height, plus the pixel sizes of a high and a low resolution picture. The four picture
 * sizes start at 0 and isHighPic starts false.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import java.io.Serializable;

public class DynamicImageAnimationEntity implements Serializable {
    public int currentHeight;
    public int currentWidth;
    public int currentX;
    public int currentY;
    public int endHeight;
    public int endWidth;
    public int endX;
    public int endY;
    public int startHeight;
    public int startWidth;
    public int startX;
    public int startY;
    public int highPicWidth = 0;
    public int highPicHeight = 0;
    public int lowPicWidth = 0;
    public int lowPicHeight = 0;
    public boolean isHighPic = false;
}
