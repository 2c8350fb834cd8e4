package com.quavatro.phonevr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.business.main.entry.legacy.MainTabHost;
import com.quavatro.phonevr.host.BackendSupport;
import com.quavatro.phonevr.start.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Predicate;

/**
 * The way in on a phone of 360 by 740 dp, by touch from the first screen: each control on the way is
 * laid out on the screen, not 0 px, and a finger's touch at its middle reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest extends BackendSupport {
    /** How long a user looks at the screen before the next touch: a scroll the app started ends in it. */
    private static final long SETTLE_MS = 1000;

    @After
    public void releaseTheEngine() throws Exception {
        new MainActivityTest().releaseTheEngine();
    }

    @Test
    public void theWayInIsOnTheScreenAndTakesTouches() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog recommend = ShadowDialog.getLatestDialog();
        touch(recommend.getWindow().getDecorView(), R.id.btn_confirm);
        assertFalse(recommend.isShowing());

        View screen = launcher.getWindow().getDecorView();
        touch(screen, R.id.bt_buy);
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        touch(screen, R.id.bt_buy2);
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        touch(screen, R.id.bt_gotoVR);
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // the live-streaming main screen and its four tabs
        Activity main = Robolectric.buildActivity(com.quavatro.cyvozo.business.main.entry.legacy.MainActivity.class).setup().get();
        View hall = main.getWindow().getDecorView();
        awaitFrames(() -> shows(hall, "Ada"));
        for (String title : new String[] {"附近", "发现", "推荐"}) {
            touch(hall, title);
        }
        touch(hall, R.id.iv_search);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        touch(hall, R.id.fl_msg);
        MainTabHost tabs = find(hall, MainTabHost.class);
        int[] tabIds = {R.id.main_tab_btn_main_recent, R.id.main_tab_btn_main_discover, R.id.main_tab_btn_main_me, R.id.main_tab_btn_main_hall};
        int[] indexes = {1, 2, 3, 0};
        // each tab, and the titles of the pages it holds
        String[][] titles = {{main.getString(R.string.hall_square), "同城的人"}, {main.getString(R.string.follow_dynamic_tab), "直播"}, {}, {}};
        for (int i = 0; i < tabIds.length; i++) {
            touch(hall, tabIds[i]);
            assertEquals(indexes[i], tabs.getCurrentIndex());
            for (String title : titles[i]) {
                touch(hall, title);
            }
        }
    }

    /** The first shown view under root that is what is looked for, or null. */
    private static View shown(View root, Predicate<View> wanted) {
        if (!root.isShown()) {
            return null;
        }
        if (wanted.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void touch(View root, String text) throws InterruptedException {
        AppStart.letRun(SETTLE_MS);
        View view = shown(root, candidate -> candidate instanceof TextView && text.contentEquals(((TextView) candidate).getText()));
        assertNotNull(text + " is shown", view);
        touch(root, view);
    }

    private static void touch(View root, int id) throws InterruptedException {
        AppStart.letRun(SETTLE_MS);
        View view = shown(root, candidate -> candidate.getId() == id);
        assertNotNull(root.getResources().getResourceEntryName(id) + " is shown", view);
        touch(root, view);
    }

    /**
     * Touches the middle of the view as a finger does, after checking that the view has a size and
     * that its middle lies on the screen.
     */
    private static void touch(View root, View view) throws InterruptedException {
        assertNotNull(view);
        String name = view.getId() == View.NO_ID ? String.valueOf(view) : view.getResources().getResourceEntryName(view.getId());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String place = name + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
        assertTrue(place + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(place + " lies on the screen", x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        View target = view;
        while (!target.isClickable()) {
            target = (View) target.getParent();
        }
        View.OnClickListener listener = shadowOf(target).getOnClickListener();
        boolean[] clicked = {false};
        target.setOnClickListener(v -> {
            clicked[0] = true;
            listener.onClick(v);
        });
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(place + " takes a touch at its middle", clicked[0]);
    }
}
