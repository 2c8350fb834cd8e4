package com.quavatro.cyvozo.dynamiccomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.manager.ShortVideoNavigator;
import com.quavatro.cyvozo.dynamiccomponent.utils.ShortVideoUploadBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The editor: a clip handed on as the clip screen hands it opens in the editor (its filters are
 * set up from the engine's built-in effects and the filter packages), and a filter picked from
 * its filter list is named over the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    @Test
    public void aClipOpensWithItsFilterList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        // The clip screen's output file, as it names it.
        String clip = StoragePaths.newVideoFile();
        new File(clip).createNewFile();
        ShortVideoNavigator.startVideoEditFromPath(app, clip, 0, new ShortVideoUploadBuilder().setDescription("3").build());
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoEditActivity page = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();

        page.findViewById(R.id.video_filter_container).performClick();
        RecyclerView filters = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recycle_view);
        filters.scrollToPosition(2);
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 1080, 300);
        // The third row: the engine's built-in filter (code 1).
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("清晰", ((TextView) page.findViewById(R.id.video_filter_txt)).getText().toString());
    }
}
