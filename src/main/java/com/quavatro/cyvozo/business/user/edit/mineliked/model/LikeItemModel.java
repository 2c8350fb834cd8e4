package com.quavatro.cyvozo.business.user.edit.mineliked.model;

import java.io.Serializable;

/**
 * One liked thing of a user: its text and its type (1: one of the server's default tags).
 */
public class LikeItemModel implements Serializable {

    private String content;

    private int content_type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }
}
