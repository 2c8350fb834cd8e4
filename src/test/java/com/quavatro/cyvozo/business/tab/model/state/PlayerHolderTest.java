package com.quavatro.cyvozo.business.tab.model.state;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoEvent;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The hall's preview player: a second room plays on the player already made for the first. */
@RunWith(RobolectricTestRunner.class)
public class PlayerHolderTest {
    private HttpServer server;
    private String base;
    private final List<String> requested = new CopyOnWriteArrayList<>();

    /** A stream server on loopback: the paths under /live/ answer 64 KB of stream data, any other path 404. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = new byte[64 * 1024];
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            boolean found = path.startsWith("/live/");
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
        PlayerHolder.getInstance().reset();
        server.stop(0);
    }

    private LiveModel room(String id) {
        LiveModel live = new LiveModel();
        live.id = id;
        live.stream_addr = base + "/live/" + id + ".flv";
        live.share_addr = base + "/share/" + id;
        return live;
    }

    private void awaitEvent(List<Integer> events, int event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event) && !events.contains(VideoEvent.NETWORK_ERROR) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aSecondRoomPlaysItsStreamAddress() throws Exception {
        final List<Integer> events = new CopyOnWriteArrayList<>();
        PlayerHolder holder = PlayerHolder.getInstance();
        holder.setEventListener(events::add);
        Surface surface = new Surface(new SurfaceTexture(0));

        holder.play(surface, room("1700000001"));
        awaitEvent(events, 602);
        assertTrue(events.toString(), events.contains(602));

        events.clear();
        holder.play(surface, room("1700000002"));
        awaitEvent(events, 602);

        assertTrue(requested.toString(), requested.contains("/live/1700000002.flv"));
        assertTrue(events.toString(), events.contains(602));
    }
}
