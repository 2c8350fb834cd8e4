/*
 * Pair of in_icon and out_icon strings, both set through the only constructor.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class StyleBean implements ProguardKeep {
    public String in_icon;
    public String out_icon;
    public StyleBean(String in_icon,String out_icon) {
        this.in_icon=in_icon;
        this.out_icon=out_icon;
    }
}
