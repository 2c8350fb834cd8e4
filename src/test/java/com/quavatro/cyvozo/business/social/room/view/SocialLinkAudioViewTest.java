package com.quavatro.cyvozo.business.social.room.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.quavatro.cyvozo.businessspecific.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A link seat's audio tile: a muted seat shows the mute icon instead of the speaking ring, and
 * the ring comes back when the seat is unmuted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialLinkAudioViewTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(activity.getApplicationContext())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build();
        Fresco.initialize(activity.getApplicationContext(), config, null, false);
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
    }

    @Test
    public void mutedSeatShowsTheMuteIconInsteadOfTheSpeakingRing() {
        SocialLinkAudioView tile = new SocialLinkAudioView(activity);
        View ring = tile.findViewById(R.id.link_audio_anim_bg);
        View muteIcon = tile.findViewById(R.id.link_audio_mute);

        tile.setMicMute(true);
        assertEquals(View.GONE, ring.getVisibility());
        assertEquals(View.VISIBLE, muteIcon.getVisibility());

        tile.setMicMute(false);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(View.GONE, muteIcon.getVisibility());
    }
}
