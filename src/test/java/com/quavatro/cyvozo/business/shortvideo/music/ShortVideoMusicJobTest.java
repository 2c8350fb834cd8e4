package com.quavatro.cyvozo.business.shortvideo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.business.shortvideo.music.ui.ShortVideoMusicActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The short video's music picker: the online tab shows the back end's music categories in their
 * order, the first category's tracks are listed, and "use" on a track returns it to the recorder.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoMusicJobTest extends BackendSupport {
    @Test
    public void aTrackOfTheFirstCategoryIsChosenForTheVideo() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        ShortVideoMusicActivity picker = Robolectric.buildActivity(ShortVideoMusicActivity.class,
                new Intent().putExtra("VIDEO_LEGTH", 15)).setup().get();
        ViewPager categories = picker.findViewById(R.id.vp_music);
        await(() -> categories.getAdapter() != null);
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("Hot", categories.getAdapter().getPageTitle(0));
        assertEquals("Pop", categories.getAdapter().getPageTitle(1));
        assertEquals("Recently used", categories.getAdapter().getPageTitle(2));

        await(() -> backend.lastParams("FEED_MUSIC_GET_MUSIC_LIST") != null);
        RecyclerView tracks = picker.findViewById(R.id.rc_music);
        // two tracks and the list's footer
        await(() -> tracks.getAdapter().getItemCount() == 3);
        tracks.measure(1080, 1920);
        tracks.layout(0, 0, 1080, 1920);
        tracks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_music_use).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(4, Shadows.shadowOf(picker).getResultCode());
        ShortVideoMusicModel chosen = (ShortVideoMusicModel) Shadows.shadowOf(picker).getResultIntent()
                .getSerializableExtra("MUSIC_RESULT_ENTITY");
        assertEquals("City lights", chosen.title);
        assertEquals(12, chosen.dm_music_id);
    }
}
