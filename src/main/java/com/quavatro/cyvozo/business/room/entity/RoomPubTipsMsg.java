package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Style of a public tips line of the room chat (message "c_pub_tips"): background colour, icon,
 * whether the sender's nick shows, and what a tap does (action type 1 clears the screen).
 */
public class RoomPubTipsMsg implements ProguardKeep {
    private String bgColor;
    private String icon;
    private boolean displayNick;
    private int action_type;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isDisplayNick() {
        return displayNick;
    }

    public void setDisplayNick(boolean displayNick) {
        this.displayNick = displayNick;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }
}
