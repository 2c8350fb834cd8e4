package com.quavatro.cyvozo.business.user.edit.mineliked.model;

import java.io.Serializable;
import java.util.List;

/**
 * One group of a user's likes (like_tags of LikedResultModel): its title and the liked items; the
 * text colour is set by the view that shows the group.
 */
public class LikedModel implements Serializable {

    private String title;

    private List<LikeItemModel> contents;

    private transient int colorRes;

    /** The list's final row (drawn without the gap below it). */
    private transient boolean last;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<LikeItemModel> getContents() {
        return contents;
    }

    public void setContents(List<LikeItemModel> contents) {
        this.contents = contents;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
