/*
 * Carries a gender code that GameSubHallFragment applies when it receives the event.
 */
package com.quavatro.cyvozo.business.tab.newgame.event;

/**
 * Description:
 * 性别事件
 *
 */
public class GenderEvent {
    public int gender;

    public GenderEvent(int gender) {
        this.gender = gender;
    }
}
