package com.cyvozo.gift.spine;

import static com.quavatro.phonevr.host.BackendSupport.awaitFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cyvozo.gift.spine.event.SpineEventConstants;
import com.cyvozo.gift.spine.event.SpineGiftEvent;
import com.cyvozo.gift.spine.ui.SpineGiftContainer;

import org.cocos2dx.lib.SpineEventManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * A spine gift of the room: the big-gift container hands the queued gift's bundle to the spine
 * engine, which plays it, and the container reports the gift finished so the queue moves on. A
 * gift of another room's creator ends without playing.
 */
@RunWith(RobolectricTestRunner.class)
public class SpineGiftJobTest {
    private final List<Object> finished = new ArrayList<>();

    public void onEventMainThread(SpineEventConstants event) {
        finished.add(event);
    }

    private static boolean enginePlayed(String bundle) {
        return SpineEventManager.ins().getPlayed().contains(bundle);
    }

    @Test
    public void aQueuedSpineGiftIsPlayedByTheEngineAndReportedFinished() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout room = new FrameLayout(activity);
        activity.setContentView(room);
        SpineGiftContainer gifts = new SpineGiftContainer(activity);
        room.addView(gifts, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        gifts.showNormalHint(0);
        gifts.onStart();
        gifts.onResume();
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().register(this);
        File bundle = Files.createTempDirectory("spine").toFile();
        Files.write(new File(bundle, "config.json").toPath(), "{\"param\":[]}".getBytes(StandardCharsets.UTF_8));

        SpineGiftEvent gift = new SpineGiftEvent("start_play", bundle.getPath(), "", "", 0);
        gift.setSpineType(1);
        EventBus.getDefault().post(gift);
        awaitFrames(() -> finished.size() == 1);
        assertTrue(enginePlayed(bundle.getPath()));

        SpineGiftEvent otherRoom = new SpineGiftEvent("start_play", bundle.getPath() + "-other", "", "", 0);
        otherRoom.roomCreatorUid = 10002;
        EventBus.getDefault().post(otherRoom);
        awaitFrames(() -> finished.size() == 2);
        assertTrue(!enginePlayed(bundle.getPath() + "-other"));
        assertEquals(2, finished.size());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void anSvgaGiftWhoseFileIsMissingIsReportedFinishedOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout room = new FrameLayout(activity);
        activity.setContentView(room);
        SpineGiftContainer gifts = new SpineGiftContainer(activity);
        room.addView(gifts, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        gifts.showNormalHint(0);
        gifts.onStart();
        gifts.onResume();
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().register(this);

        SpineGiftEvent gift = new SpineGiftEvent("start_play", new File(activity.getCacheDir(), "missing.svga").getPath(), "", "", 0);
        gift.setSpineType(6);
        EventBus.getDefault().post(gift);
        awaitFrames(() -> finished.size() == 1);
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(1, finished.size());
        EventBus.getDefault().unregister(this);
    }
}
