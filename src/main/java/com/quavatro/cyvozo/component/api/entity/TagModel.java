package com.quavatro.cyvozo.component.api.entity;

import java.io.Serializable;

/** A tag shown on a profile: its text and its background colour ("#AARRGGBB"). */
public class TagModel implements Serializable {
    private final String content;
    private final String colorRes;

    public TagModel(String content, String colorRes) {
        this.content = content;
        this.colorRes = colorRes;
    }

    public String getContent() {
        return content;
    }

    public String getColorRes() {
        return colorRes;
    }
}
