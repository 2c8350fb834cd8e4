/*
 * Describes a tab selection by type plus an optional position or key; four constructors cover each
 * combination, and title and url are set by callers directly.
 */
package com.quavatro.cyvozo.business.hall.event;

public class TabSelectEvent {

    public TabSelectEvent(int type) {
        this.type = type;
    }

    public TabSelectEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public TabSelectEvent(int type, String key) {
        this.type = type;
        this.key = key;
    }

    public TabSelectEvent(int type, int position, String key) {
        this.type = type;
        this.position = position;
        this.key = key;
    }

    public String title;
    public int type;
    /**
     * -1 means no position was given; the type-only and type-with-key constructors leave it at
     * that value.
     */
    public int position = -1;
    public boolean smoothScroll = true;         //是否需要缓慢滑动切换
    public String key = null;
    public String url;
}
