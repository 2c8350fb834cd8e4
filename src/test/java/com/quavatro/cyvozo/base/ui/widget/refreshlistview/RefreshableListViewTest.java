package com.quavatro.cyvozo.base.ui.widget.refreshlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull down from the list's top past the threshold starts an update (the task is told it
 * started and runs it); a short pull does not; the owner's onRefreshComplete ends it once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshableListViewTest {

    @Test
    public void pullFromTopRunsTheUpdateUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView list = new PullToRefreshListView(activity);
        List<String> heard = new ArrayList<>();
        list.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
            @Override
            public void onUpdateStarted() {
                heard.add("started");
            }

            @Override
            public void onUpdate() {
                heard.add("update");
            }

            @Override
            public void onUpdateFinished() {
                heard.add("finished");
            }
        });
        float density = activity.getResources().getDisplayMetrics().density;

        pull(list, 10 * density);
        assertTrue(heard.isEmpty());

        pull(list, 100 * density);
        assertEquals(List.of("started", "update"), heard);
        assertTrue(list.isUpdating());

        pull(list, 100 * density);
        assertEquals(2, heard.size());

        list.onRefreshComplete();
        list.onRefreshComplete();
        assertEquals(List.of("started", "update", "finished"), heard);
        assertFalse(list.isUpdating());
    }

    private static void pull(RefreshableListView list, float distance) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 10 + distance / 2, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
    }
}
