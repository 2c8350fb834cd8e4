package com.quavatro.cyvozo.business.shortvideo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.business.shortvideo.download.MusicDownloadCallback;
import com.quavatro.cyvozo.business.shortvideo.download.ShortVideoDownloadManager;
import com.quavatro.cyvozo.business.shortvideo.music.ui.ShortVideoMusicActivity;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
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

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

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

    @Test
    public void anEncodedTrackIsKeptAsItsMixFileAndNotPlayedAsDownloaded() throws Exception {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        String encoded = "http://127.0.0.1:" + backend.port() + "/cdn/city-lights-encoded";
        put(encoded, "encoded track".getBytes());
        ShortVideoMusicModel track = new ShortVideoMusicModel();
        track.dm_music_id = 12;
        track.title = "City lights";
        track.singer = "Band B";
        track.dm_url = "http://127.0.0.1:" + backend.port() + "/cdn/city-lights";
        track.encode_url = encoded;
        AtomicBoolean done = new AtomicBoolean();
        ShortVideoDownloadManager.getInstance().downloadMusic(track, new MusicDownloadCallback() {
            @Override public void onDownloadComplete(ShortVideoMusicModel music) { done.set(true); }
            @Override public void onDownloadFailed(ShortVideoMusicModel music) { }
            @Override public void onDownloadProgress(ShortVideoMusicModel music, float f) { }
        });
        await(done::get);

        String key = ShortVideoDownloadManager.buildFileKey(track);
        assertTrue(new File(StoragePaths.getCacheDir() + "MIX_" + key).exists());
        assertNotEquals(StoragePaths.getCacheDir() + key, ShortVideoDownloadManager.getPlayPath(track));
    }

    @Test
    public void anEncodedTrackThatCannotBeDecodedIsNotPlayedOnALaterAskEither() throws IOException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        ShortVideoMusicModel track = new ShortVideoMusicModel();
        track.dm_music_id = 11;
        track.title = "Night drive";
        track.singer = "Band A";
        File downloaded = new File(StoragePaths.getCacheDir() + "MIX_" + ShortVideoDownloadManager.buildFileKey(track));
        assertTrue(downloaded.createNewFile());

        assertNull(ShortVideoDownloadManager.getPlayPath(track));
        assertNull(ShortVideoDownloadManager.getPlayPath(track));
    }

    private static void put(String url, byte[] bytes) throws IOException {
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(bytes);
        }
        assertEquals(200, put.getResponseCode());
        put.disconnect();
    }
}
