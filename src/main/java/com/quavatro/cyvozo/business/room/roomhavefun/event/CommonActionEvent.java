package com.quavatro.cyvozo.business.room.roomhavefun.event;

import com.quavatro.cyvozo.business.room.entity.roomparam.CommonAction;

import java.util.List;

/**
 * Posted on the event bus when the room pushes its action views (message "av"); views may be null.
 */
public class CommonActionEvent {
    public final List<CommonAction> views;

    public CommonActionEvent(List<CommonAction> views) {
        this.views = views;
    }
}
