package com.quavatro.cyvozo.dynamiccomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.room.widget.VerticalViewPager;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The feed browser, opened from a feed list: the topic centre lists the posts the stand-in back
 * end holds under the topic (data/47_topic_feeds.json), and a clicked video opens in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBrowseActivityTest extends BackendSupport {
    @Test
    public void aVideoClickedInTheTopicCentreOpensInTheBrowser() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(app, DynamicTopicCenterActivity.class)
                .putExtra("topic_id", 302).putExtra("topic_title", "Daily life");
        DynamicTopicCenterActivity center = Robolectric.buildActivity(DynamicTopicCenterActivity.class, intent).setup().get();
        RecyclerView list = center.findViewById(R.id.center_list);
        awaitFrames(() -> list.getChildCount() == 2);

        list.getChildAt(1).findViewById(R.id.center_img_bg).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBrowseActivity.class.getName(), started.getComponent().getClassName());
        FeedBrowseActivity browser = Robolectric.buildActivity(FeedBrowseActivity.class, started).setup().get();
        VerticalViewPager pager = browser.findViewById(R.id.v_viewpager);
        awaitFrames(() -> pager.getChildCount() == 2);
        // the browser opens on the clicked video, the second of the topic's posts
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shows(pager, "#Daily life Rain on the window"));
    }
}
