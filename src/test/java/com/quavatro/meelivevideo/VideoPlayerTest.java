package com.quavatro.meelivevideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The player's native SDK bridge (SDKToolkit, QualityAssurance) has no library here: Robolectric's instrumentation stands for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = {"com.quavatro.meelivevideo"})
public class VideoPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private List<Integer> play(String url, int until) throws Exception {
        final List<Integer> events = new ArrayList<>();
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication());
        player.setEventListener(new VideoEvent.EventListener() {
            @Override
            public void onVideoEvent(int event) {
                events.add(event);
            }
        });
        player.setStreamUrl(url, false);
        player.start();
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(until) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        player.release();
        return events;
    }

    @Test
    public void aStreamPlaysThroughAndItsEventsReachTheListener() throws Exception {
        File stream = tmp.newFile("live.ts");
        FileOutputStream out = new FileOutputStream(stream);
        out.write(new byte[64 * 1024]);
        out.close();

        List<Integer> events = play(stream.getAbsolutePath(), VideoEvent.STREAM_COMPLETE);

        // buffering at start, connected (603), first frame (6, 602), then the stream's end
        int buffering = events.indexOf(VideoEvent.STREAM_BUFFERING);
        int connected = events.indexOf(603);
        int firstFrame = events.indexOf(602);
        int complete = events.indexOf(VideoEvent.STREAM_COMPLETE);
        assertTrue(events.toString(), buffering >= 0 && buffering < connected && connected < firstFrame && firstFrame < complete);
        assertTrue(events.toString(), events.contains(VideoEvent.STREAM_CONTINUE));
    }

    @Test
    public void aStreamThatCannotBeOpenedIsReportedAsANetworkError() throws Exception {
        List<Integer> events = play(new File(tmp.getRoot(), "missing.ts").getAbsolutePath(), VideoEvent.NETWORK_ERROR);

        assertTrue(events.toString(), events.contains(VideoEvent.NETWORK_ERROR));
        assertTrue(events.toString(), !events.contains(602));
    }
}
