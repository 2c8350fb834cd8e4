package com.quavatro.cyvozo.increase.push.model;

import java.io.Serializable;

/**
 * One "turn on notifications" prompt: the tip bar on a list page (title, icon, button image) or the
 * picture of a full prompt (body_pic, button_pic).
 */
public class PushTopTipConfig implements Serializable {
    public String title;
    public String icon;
    public String body_pic;
    public String button_pic;
}
