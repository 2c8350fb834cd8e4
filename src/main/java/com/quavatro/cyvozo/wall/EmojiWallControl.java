/*
 * A frame that starts hidden and hides itself again when a press lands above its first child.
 */
package com.quavatro.cyvozo.wall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class EmojiWallControl extends FrameLayout implements Dismissible {

    public EmojiWallControl(Context context) {
        super(context);

        initView();
    }

    public EmojiWallControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public EmojiWallControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every press is consumed whether or not it hides the control, so presses never fall
        // through to views below it. y is relative to this view, so a press whose y is less than
        // the child's top lies above the child. With no child, a press is only consumed.
        View child = getChildAt(0);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            if (child != null && child.getTop() > ev.getY()) {
                hide();
            }

            return true;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    private void hide() {
        setVisibility(View.GONE);
    }
}
