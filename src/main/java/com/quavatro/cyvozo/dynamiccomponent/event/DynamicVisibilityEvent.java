package com.quavatro.cyvozo.dynamiccomponent.event;

import de.greenrobot.event.EventBus;

/**
 * A gallery page of a feed item became visible or hidden: the page it belongs to (tag), whether it
 * shows, and the item's position (-1 when none was passed). The page's play manager starts or
 * pauses the gallery for it.
 */
public class DynamicVisibilityEvent {
    public final String tag;
    public final boolean visible;
    public final int position;

    public DynamicVisibilityEvent(String tag, boolean visible, int position) {
        this.tag = tag;
        this.visible = visible;
        this.position = position;
    }

    /** Drops a sticky copy left on the bus, so that a page opened later does not receive it. */
    public static void clearSticky() {
        EventBus.getDefault().removeStickyEvent(DynamicVisibilityEvent.class);
    }
}
