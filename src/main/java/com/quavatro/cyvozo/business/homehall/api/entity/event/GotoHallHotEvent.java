package com.quavatro.cyvozo.business.homehall.api.entity.event;

/**
 * Asks the hall to switch to one of its tabs; action names the tab (0 follow, 1 recommend, 3 the
 * current page, 6 a tab's badge, 7 nearby, 8 discover, 18 feed).
 */
public class GotoHallHotEvent {
    public int action;
    public String key;
    public String title;
    public String url;
    /** Tab whose badge is loaded for action 6. */
    public int tabIndex;
    /** Sub tab of the discover page for action 8. */
    public String discoverKey;
    /** Unread count handed on with the tab selection. */
    public int msgCount;

    public GotoHallHotEvent(int action) {
        this.action = action;
    }

    public GotoHallHotEvent(int action, String key) {
        this(action);
        this.key = key;
    }

    public GotoHallHotEvent(int action, String key, String title) {
        this(action, key);
        this.title = title;
    }
}
