package com.quavatro.cyvozo.business.room.roompk.entity;

import java.io.Serializable;

/**
 * A PK page shown in the room's web dialog: its address and title, and whether the dialog hides
 * its bottom bar.
 */
public class H5Entity implements Serializable {
    private String url;
    private String title;
    private boolean hideBottom;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getHideBottom() {
        return hideBottom;
    }

    public void setHideBottom(boolean hideBottom) {
        this.hideBottom = hideBottom;
    }
}
