package com.quavatro.cyvozo.business.user.account.view;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.quavatro.cyvozo.base.ui.view.okpullzoom.PullZoomBaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user home page's pull-zoom list: in pull-up mode a list with no adapter yet counts as at its
 * bottom, so a finger moving up pulls it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPullZoomRecyclerViewTest {
    @Test
    public void aPullUpOnTheListBeforeItHasAnAdapterIsTaken() {
        UserPullZoomRecyclerView view = new UserPullZoomRecyclerView(RuntimeEnvironment.getApplication());
        view.setPullMode(PullZoomBaseView.PULL_UP);
        long down = SystemClock.uptimeMillis();

        assertTrue(view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 400, 0)));
        assertTrue(view.onTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 100, 300, 0)));
    }
}
