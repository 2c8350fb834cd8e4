package com.quavatro.cyvozo.dynamiccomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The publish page's topic picker lists the back end's topics, and the picked one goes back to
 * the publish page.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicTopicSelectJobTest extends BackendSupport {
    @Test
    public void aTopicOfTheBackEndIsPickedForThePost() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicTopicSelectActivity.class)
                .putExtra(IssueActivity.SELECT_TOPIC_ID, 0);
        Activity picker = Robolectric.buildActivity(DynamicTopicSelectActivity.class, intent).setup().get();
        View root = picker.getWindow().getDecorView();
        awaitFrames(() -> shows(root, "#Music") && shows(root, "#Daily life"));

        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, "#Daily life", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(302, shadowOf(picker).getResultIntent().getIntExtra(IssueActivity.SELECT_TOPIC_ID, 0));
        assertEquals("Daily life", shadowOf(picker).getResultIntent().getStringExtra(IssueActivity.SELECT_TOPIC_TITLE));
    }
}
