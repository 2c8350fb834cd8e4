package com.quavatro.cyvozo.base.ui.suit;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CyvoZoBaseActivityTest {

    private final List<Object[]> calls = new ArrayList<>();

    @After
    public void tearDown() {
        CyvoZoBaseActivity.setActivityHandler(null);
    }

    @Test
    public void handsTheThreeCallbacksToTheRegisteredHandler() {
        CyvoZoBaseActivity.setActivityHandler(new CyvoZoBaseActivity.ActivityHandler() {
            @Override
            public void onNewIntent(CyvoZoBaseActivity activity, Intent intent) {
                calls.add(new Object[]{"newIntent", activity, intent});
            }

            @Override
            public void onRequestPermissionsResult(CyvoZoBaseActivity activity, int requestCode, String[] permissions, int[] grantResults) {
                calls.add(new Object[]{"permissions", activity, requestCode, permissions, grantResults});
            }

            @Override
            public void onActivityResult(CyvoZoBaseActivity activity, int requestCode, int resultCode, Intent data) {
                calls.add(new Object[]{"result", activity, requestCode, resultCode, data});
            }
        });
        CyvoZoBaseActivity activity = Robolectric.buildActivity(CyvoZoBaseActivity.class).setup().get();
        Intent newIntent = new Intent("open");
        Intent data = new Intent("picked");
        String[] permissions = {"android.permission.CAMERA"};
        int[] grants = {0};

        activity.onNewIntent(newIntent);
        activity.onActivityResult(8, Activity.RESULT_OK, data);
        activity.onRequestPermissionsResult(3, permissions, grants);

        assertEquals(3, calls.size());
        assertEquals("newIntent", calls.get(0)[0]);
        assertSame(activity, calls.get(0)[1]);
        assertSame(newIntent, calls.get(0)[2]);
        assertEquals("result", calls.get(1)[0]);
        assertEquals(8, calls.get(1)[2]);
        assertEquals(Activity.RESULT_OK, calls.get(1)[3]);
        assertSame(data, calls.get(1)[4]);
        assertEquals("permissions", calls.get(2)[0]);
        assertEquals(3, calls.get(2)[2]);
        assertArrayEquals(permissions, (String[]) calls.get(2)[3]);
        assertArrayEquals(grants, (int[]) calls.get(2)[4]);
    }
}
