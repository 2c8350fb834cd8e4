package com.quavatro.cyvozo.component.api.entity;

import java.io.Serializable;

/**
 * A tag shown on a profile: its text and either its background colour ("#AARRGGBB") or, on the home
 * page's tag rows, its count (-1 for none) and kind (1 a label others gave, 2 the user's own tag).
 */
public class TagModel implements Serializable {
    private final String content;
    private final String colorRes;
    private final int num;
    private final int type;

    public TagModel(String content, String colorRes) {
        this.content = content;
        this.colorRes = colorRes;
        this.num = -1;
        this.type = 0;
    }

    public TagModel(String content, int num, int type) {
        this.content = content;
        this.colorRes = null;
        this.num = num;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public String getColorRes() {
        return colorRes;
    }

    public int getNum() {
        return num;
    }

    public int getType() {
        return type;
    }
}
