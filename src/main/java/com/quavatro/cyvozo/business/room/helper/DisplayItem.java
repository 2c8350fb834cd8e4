/*
 * Holds one request for DisplayCollisionDetector: its display type, its priority against
 * overlapping items, its screen rectangle and the listener told of the decision.
 */
package com.quavatro.cyvozo.business.room.helper;

import android.graphics.Rect;

public class DisplayItem {
    public int displayType;
    public int priority;
    public Rect rect;
    public DisplayCollisionDetector.DisplayDecisionListener listener;

    public DisplayItem(int displayType, int priority, Rect rect, DisplayCollisionDetector.DisplayDecisionListener listener) {

        this.displayType = displayType;
        this.priority = priority;
        this.rect = rect;
        this.listener = listener;
    }
}
