package com.quavatro.cyvozo.autotrack.monitor.biz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A page's views wrapped for click tracking keep the touch areas their own delegates give them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackTouchDelegateTest {

    @Test
    public void aWrappedViewsEnlargedTouchAreaStillClicksItsChild() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicked = new ArrayList<>();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout row = new FrameLayout(activity);
        row.setClickable(true);
        Button close = new Button(activity);
        close.setOnClickListener(v -> clicked.add("close"));
        row.addView(close, new FrameLayout.LayoutParams(40, 40));
        root.addView(row, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 200, 200);
        // the row lets a touch anywhere in its top 100 px reach the small close button
        row.setTouchDelegate(new TouchDelegate(new Rect(0, 0, 200, 100), close));

        TrackIntegrator.getInstance().addDelegate(root, "page");
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 80, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 150, 80, 0));
        ShadowLooper.idleMainLooper();

        assertEquals("[close]", clicked.toString());
    }
}
