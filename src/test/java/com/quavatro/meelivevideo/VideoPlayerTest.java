package com.quavatro.meelivevideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The player's native SDK bridge (SDKToolkit, QualityAssurance) has no library here: Robolectric's instrumentation stands for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = {"com.quavatro.meelivevideo"})
public class VideoPlayerTest {
    private HttpServer server;
    private String base;

    /** A stream server on loopback: /live/room.ts answers 64 KB of stream data, /live/late.ts too
     * from its second request on, any other path 404. */
    @Before
    public void startServer() throws Exception {
        final AtomicInteger lateRequests = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = new byte[64 * 1024];
            String path = exchange.getRequestURI().getPath();
            boolean found = path.equals("/live/room.ts")
                    || (path.equals("/live/late.ts") && lateRequests.incrementAndGet() > 1);
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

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
        List<Integer> events = play(base + "/live/room.ts", VideoEvent.STREAM_COMPLETE);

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
        List<Integer> events = play(base + "/live/gone.ts", VideoEvent.NETWORK_ERROR);

        assertTrue(events.toString(), events.contains(VideoEvent.NETWORK_ERROR));
        assertTrue(events.toString(), !events.contains(602));
    }

    @Test
    public void aPlayerReconnectsAfterAnErrorWhileAnotherPlayerWasReleased() throws Exception {
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication());
        VideoPlayer other = new VideoPlayer(RuntimeEnvironment.getApplication());
        other.setStreamUrl(base + "/live/room.ts", false);
        other.start();
        other.release();

        // the first open fails; the reconnect a second later plays the stream
        final List<Integer> events = new ArrayList<>();
        player.setEventListener(new VideoEvent.EventListener() {
            @Override
            public void onVideoEvent(int event) {
                events.add(event);
            }
        });
        player.setStreamUrl(base + "/live/late.ts", false);
        player.start();
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(602) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        player.release();

        assertTrue(events.toString(), events.contains(VideoEvent.NETWORK_ERROR));
        assertTrue(events.toString(), events.contains(602));
    }
}
