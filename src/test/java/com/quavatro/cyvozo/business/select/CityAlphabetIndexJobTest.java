package com.quavatro.cyvozo.business.select;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavatro.cyvozo.business.select.region.city.view.AlphabetListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The city list's letter index: touching a letter that has cities shows that letter over the list
 * and hides it again a second later; a letter without cities shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CityAlphabetIndexJobTest {

    @Test
    public void touchingALetterShowsItOverTheListForASecond() {
        AlphabetListView list = new AlphabetListView(RuntimeEnvironment.getApplication());
        List<String> cities = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            cities.add("city " + i);
        }
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, cities));
        HashMap<String, Integer> index = new HashMap<>();
        index.put("A", 0);
        index.put("M", 20);
        list.setAlphabetIndex(index);
        TextView overlay = new TextView(RuntimeEnvironment.getApplication());
        list.setOverlay(overlay);

        // 27 letters ("#", A..Z) over 270px: the 13th row from the top (y 135) is "M".
        list.alphabetView.layout(0, 0, 40, 270);
        touch(list.alphabetView, 135);
        assertEquals("M", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, overlay.getVisibility());

        // "B" (y 25) has no cities: nothing is shown.
        touch(list.alphabetView, 25);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    private static void touch(View view, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
