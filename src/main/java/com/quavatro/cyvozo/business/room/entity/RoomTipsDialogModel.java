package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * The dialog of a room tips message: title, link, background image with its size, the size it was
 * designed for, and the clickable area (left, top, right, bottom in design pixels).
 */
public class RoomTipsDialogModel implements ProguardKeep {
    private String title;
    private String link;
    private String image;
    private List<Integer> hotArea;
    private int bkWidth;
    private int bkHeight;
    private int baseWidth;
    private int baseHeight;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Integer> getHotArea() {
        return hotArea;
    }

    public void setHotArea(List<Integer> hotArea) {
        this.hotArea = hotArea;
    }

    public int getBkWidth() {
        return bkWidth;
    }

    public void setBkWidth(int bkWidth) {
        this.bkWidth = bkWidth;
    }

    public int getBkHeight() {
        return bkHeight;
    }

    public void setBkHeight(int bkHeight) {
        this.bkHeight = bkHeight;
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    public void setBaseWidth(int baseWidth) {
        this.baseWidth = baseWidth;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public void setBaseHeight(int baseHeight) {
        this.baseHeight = baseHeight;
    }
}
