/*
 * A FrameLayout root for the live room. All three constructors lead to the three-argument one,
 * which marks the group as not drawing itself. The invalidate, focused-event and dispatchDraw
 * overrides only pass through to FrameLayout, so children are laid out and drawn as in a plain
 * FrameLayout.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * 直播间RootView
 */

public class RoomRootViewGroup extends FrameLayout {
    private boolean drawingEnabled = false;

    public RoomRootViewGroup(Context context) {
        this(context, null);
    }

    public RoomRootViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomRootViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With willNotDraw set, the group's own onDraw is skipped, while dispatchDraw still draws
        // its children.
        setWillNotDraw(true);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void invalidate(Rect dirty) {
        super.invalidate(dirty);
    }


    @Override
    public void invalidate(int l, int t, int r, int b) {
        super.invalidate(l, t, r, b);
    }

    @Override
    public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    protected boolean dispatchGenericFocusedEvent(MotionEvent event) {
        return super.dispatchGenericFocusedEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
