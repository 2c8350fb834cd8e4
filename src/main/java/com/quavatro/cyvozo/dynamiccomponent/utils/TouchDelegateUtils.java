/*
 * Widens a view's touchable area by the same offset on all four sides by installing a
 * TouchDelegate on its parent.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class TouchDelegateUtils {
    /**
     * 扩大控件的触摸区域
     */
    public static void expandTouchArea(View view, int offset) {
        // The view must already have a parent that is a View; any other parent fails at the cast,
        // and a null parent fails at post.
        View parent = (View) view.getParent();
        // Posting runs after the parent's pending layout, so getHitRect sees laid-out bounds; for
        // example, 10,10,50,50 with offset 20 becomes -10,-10,70,70. The parent holds one
        // delegate, so a later call replaces an earlier one.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= offset;
                bounds.bottom += offset;
                bounds.left -= offset;
                bounds.right += offset;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                parent.setTouchDelegate(touchDelegate);
            }
        });
    }
}
