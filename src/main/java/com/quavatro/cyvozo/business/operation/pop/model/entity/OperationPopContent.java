package com.quavatro.cyvozo.business.operation.pop.model.entity;

import java.io.Serializable;

/**
 * What an operation pop-up shows: its image and title, the link it opens, and the background's
 * size against the base width the layout scales from.
 */
public class OperationPopContent implements Serializable {
    private String image;
    private String title;
    private String link;
    private int base_width;
    private int bk_width;
    private int bk_height;

    public String getImage() { return image; }
    public String getTitle() { return title; }
    public String getLink() { return link; }
    public int getBase_width() { return base_width; }
    public int getBk_width() { return bk_width; }
    public int getBk_height() { return bk_height; }
}
