/*
 * Holds link-session flags (linking, locked, slot and two counters) in one process-wide instance
 * created lazily by getInstance. The constructor captures the display width and height once and
 * sets mode to 0; reset clears the flags, slot and counters but keeps the screen size and mode.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain;

import com.quavatro.cyvozo.base.utils.AppContext;

public  class LinkSessionState{
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static  volatile LinkSessionState instance;
    private int pending = 0;
    private int selected = 0;
    private boolean linking;
    private boolean locked;
    private int slot;
    private int screenWidth;
    private int screenHeight;
    private int mode;
    public LinkSessionState(){
        screenWidth = AppContext.getDisplayMetrics().widthPixels;
        screenHeight = AppContext.getDisplayMetrics().heightPixels;
        mode = 0;
    }
    public boolean isLinking() {
        return linking;
    }

    public void setLinking(boolean linking) {
        this.linking = linking;
    }



    public void setLocked(boolean locked) {
        this.locked = locked;

    }

    /**
     * The outer check skips locking once the instance exists; the inner check inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static LinkSessionState getInstance(){
        if (LinkSessionState.instance == null) {
            synchronized (LinkSessionState.class) {
                if (instance == null) {
                    instance = new LinkSessionState();
                }
            }
        }
        return instance;
    }

    public void setSlot(int slot){
        this.slot  = slot;
    }
    public int  getSlot(){
        return this.slot;
    }

    public void reset(){
        linking = false;
        locked = false;
        slot = 0;
        pending = 0;
        selected = 0;
    }
}
