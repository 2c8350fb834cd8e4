/*
 * Holds the mic-link session state in one lazily created instance from getInstance: the mic flag,
 * the active flag, a status code and a layout rectangle with screen size and padding. Callers
 * change it through the setters and setLayout, and clear it with reset.
 */
package com.quavatro.cyvozo.business.room.link.domain;

import com.quavatro.cyvozo.base.utils.AppContext;

public class LinkSession {

    private int rectLeft = 0, rectTop = 0;
    private int linkStatus;
    private boolean micOn;
    private boolean active;

    /**
     * Screen size defaults to the display metrics read when the instance is built. reset leaves
     * size and padding as they are, so only setLayout changes them.
     */
    private int screenWidth = AppContext.getDisplayMetrics().widthPixels, screenHeight = AppContext.getDisplayMetrics().heightPixels, padding = 0;


    public boolean isMicOn() {
        return micOn;
    }

    public void setMicOn(boolean micOn) {
        this.micOn = micOn;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    private static volatile LinkSession instance;

    /**
     * Double-checked locking: the volatile field lets the second null check inside the lock see a
     * fully built instance, so concurrent first calls still create only one.
     */
    public static LinkSession getInstance() {
        if (instance == null) {
            synchronized (LinkSession.class) {
                if (instance == null) {
                    instance = new LinkSession();
                }
            }
        }
        return instance;
    }

    public void setLinkStatus(int linkStatus) {
        this.linkStatus = linkStatus;
    }

    public int getLinkStatus() {
        return linkStatus;
    }

    /**
     * Returns the mic flag, active flag, status (to 0) and rectangle origin to their defaults.
     */
    public void reset() {
        micOn = false;
        active = false;
        linkStatus = 0;
        rectLeft = 0;
        rectTop = 0;
    }

    public void setLayout(int left, int top, int screenWidth, int screenHeight, int padding) {
        this.rectLeft = left;
        this.rectTop = top;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.padding = padding;
    }
}
