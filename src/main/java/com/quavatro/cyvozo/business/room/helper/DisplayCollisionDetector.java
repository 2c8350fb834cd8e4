/*
 * Decides which on-screen items may show when their rectangles overlap, using state shared by all
 * callers through static fields. requestDisplay checks an item against forceNoDisplay and
 * displayMode, then against every item already shown. An overlapping item with higher priority
 * blocks the request, while overlapping items of equal or lower priority are told they are hidden
 * and are dropped. Unless the item is already shown, the decision is reported through its
 * listener. reset clears the list and restores mode 2 and forceNoDisplay false.
 */
package com.quavatro.cyvozo.business.room.helper;

import android.graphics.Rect;
import android.view.View;

import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Can not be used by multiple clients at the same time, need to reset after use
 */

public class DisplayCollisionDetector {

    public static boolean forceNoDisplay = false;
    public static int displayMode = 2;
    private static ArrayList<DisplayItem> displayedItems = new ArrayList<DisplayItem>();

    static public void requestDisplay(DisplayItem item) {
        // An item already shown returns at once without calling its listener; DisplayItem does not
        // override equals, so only the same instance matches.
        if (displayedItems.contains(item)) return;

        boolean enableDisplay = false;
        IKLog.info("DisplayCollisionDetector", "forceNoDisplay = " + forceNoDisplay);

        if (!forceNoDisplay
                && (item.displayType == 0
                || (item.displayType != 0
                && displayMode == item.displayType))) { //type 0 is always displayed, no limit

            enableDisplay = true;
            Iterator<DisplayItem> iterator = displayedItems.iterator();
            while (iterator.hasNext()) {
                DisplayItem displayedItem = iterator.next();
                // Evictions made earlier in this loop stand even if a later overlap blocks the
                // request: when a lower-priority item is evicted first and a higher one is found
                // next, the new item is denied and the evicted item stays hidden.
                if (isIntersect(item.rect, displayedItem.rect)) {
                    if (item.priority < displayedItem.priority) {
                        enableDisplay = false;
                        break;
                    } else {//the higher priority can cause the lower priority to not display
                        displayedItem.listener.onDisplayDecided(false, displayedItem);
                        iterator.remove();
                    }
                }
            }
        }

        if (enableDisplay) displayedItems.add(item);
        IKLog.info("DisplayCollisionDetector", "enableDisplay = " + enableDisplay);

        // return result
        item.listener.onDisplayDecided(enableDisplay, item);
    }


    static public boolean isIntersect(Rect rect1, Rect rect2) {
        // The comparisons are strict, so rectangles that only share an edge, such as right 100
        // against left 100, do not intersect.
        boolean ret =
                (rect1.right > rect2.left) && (rect1.bottom > rect2.top) && (rect1.left < rect2.right) && (rect1.top < rect2.bottom);

        IKLog.info("DisplayCollisionDetector",
                "[isIntersectForRects] rect1 = "
                        + rect1.toString()
                        + ", rect2 = "
                        + rect2.toString()
                        + ", isIntersect = " + ret);

        return ret;
    }

    static public void removeItem(DisplayItem item) {
        for (DisplayItem displayedItem : displayedItems) {
            if (displayedItem == item) {
                displayedItems.remove(displayedItem);
                // Breaking right after the removal stops the for-each over the modified list,
                // which would otherwise throw ConcurrentModificationException; the listener is not
                // called.
                break;
            }
        }
    }

    static public void reset() {
        displayMode = 2;
        DisplayCollisionDetector.displayedItems.clear();
        forceNoDisplay = false;
    }

    static public int[] measureView(View v) {
        // UNSPECIFIED specs let the view report its own desired size, returned as width then
        // height.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int[] measureWH = {0, 0};
        v.measure(w, h);
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        measureWH[0] = width;
        measureWH[1] = height;
        IKLog.info("DisplayCollisionDetector", "[getMeasuredWidthHeight] " + measureWH[0] + ", " + measureWH[1]);
        return measureWH;
    }

    public interface DisplayDecisionListener {
        void onDisplayDecided(boolean display, DisplayItem item);
    }
}
