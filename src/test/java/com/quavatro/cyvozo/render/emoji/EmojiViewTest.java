package com.quavatro.cyvozo.render.emoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.quavatro.cyvozo.render.EmojiContract;
import com.quavatro.cyvozo.render.EmojiEntity;
import com.quavatro.cyvozo.render.EmojiQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiViewTest {

    private EmojiView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(activity.getApplicationContext())
                .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY)
                .build();
        Fresco.initialize(activity.getApplicationContext(), config, null, false);
        view = new EmojiView(activity);
        activity.setContentView(view);
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
    }

    private static EmojiEntity emoji(int uid) {
        EmojiEntity entity = new EmojiEntity();
        entity.uid = uid;
        entity.emojiId = 3;
        entity.url = "http://127.0.0.1/emoji/3.webp";
        return entity;
    }

    /** Seat 7 is on screen at (10, 20)-(110, 120); no other seat is. */
    private EmojiQueue seatedQueue() {
        EmojiContract.RectProvider seats = uid -> uid == 7 ? new Rect(10, 20, 110, 120) : null;
        EmojiQueue queue = new EmojiQueue(() -> seats, view);
        queue.register();
        return queue;
    }

    @Test
    public void emojisPlayOneAfterAnotherOverTheSendersSeat() {
        EmojiQueue queue = seatedQueue();
        queue.enqueue(emoji(7));
        queue.enqueue(emoji(8));
        queue.enqueue(emoji(7));

        assertEquals(1, view.getChildCount());
        assertEquals(100, view.getChildAt(0).getLayoutParams().width);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EmojiView.PLAY_MILLIS));
        assertEquals(1, view.getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EmojiView.PLAY_MILLIS));
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void clearingTheQueueStopsThePlayingEmojiAndDropsTheWaitingOnes() {
        EmojiQueue queue = seatedQueue();
        queue.enqueue(emoji(7));
        queue.enqueue(emoji(7));

        queue.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * EmojiView.PLAY_MILLIS));

        assertEquals(0, view.getChildCount());
    }
}
