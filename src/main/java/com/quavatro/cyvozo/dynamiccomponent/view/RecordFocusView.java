/*
 * Shows the image centred on a point, shrinking it from 1.5 times to normal size over 300 ms, then
 * hides it 500 ms after the call.
 */
package com.quavatro.cyvozo.dynamiccomponent.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint({"AppCompatCustomView"})
public class RecordFocusView extends ImageView {
    public RecordFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecordFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordFocusView(Context context) {
        super(context);
    }

    public void showAt(int x, int y) {
        int w = getWidth();
        int h = getHeight();
        // Uses the current size, so with width and height 80 and point (200, 300) the corner lands
        // at (160, 260); before layout the size is 0 and the corner sits on the point.
        setX((float) x - (float) w / 2.0F);
        setY((float) y - (float) h / 2.0F);
        setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(this, "scaleY", new float[]{1.5F, 1.0F}).setDuration(300L).start();
        ObjectAnimator.ofFloat(this, "scaleX", new float[]{1.5F, 1.0F}).setDuration(300L).start();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                RecordFocusView.this.setVisibility(View.GONE);
            }
        }, 500L);
    }
}
