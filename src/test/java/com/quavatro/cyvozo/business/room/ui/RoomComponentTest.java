package com.quavatro.cyvozo.business.room.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.business.room.presenter.LiveMusicDownloader;
import com.quavatro.cyvozo.storage.StorageManager;
import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The room component runs at the app's start and hands the live music cache to the storage
 * manager, whose cleaning keeps that cache under 100 MB by dropping the oldest songs first.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomComponentTest {

    private static File song(File dir, String name, long modified) throws IOException {
        File file = new File(dir, name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(60L * 1024 * 1024);
        }
        assertTrue(file.setLastModified(modified));
        return file;
    }

    @Test
    public void theStartHandsTheMusicCacheToTheStorageCleaning() throws IOException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        boolean started = false;
        for (AppComponent component : ServiceLocator.getInstance().getComponents()) {
            started |= component instanceof RoomComponent;
        }
        assertTrue(started);

        File dir = LiveMusicDownloader.cache.getDir();
        File older = song(dir, "older.mp3", 1_000_000L);
        File newer = song(dir, "newer.mp3", 2_000_000L);

        StorageManager.cleanAll();

        assertFalse(older.exists());
        assertTrue(newer.exists());
    }
}
