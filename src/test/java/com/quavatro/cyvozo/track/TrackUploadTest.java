package com.quavatro.cyvozo.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicProcessStart;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBeautyClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowTips;
import com.quavatro.cyvozo.track.impl.DefaultTrackDispatcher;
import com.quavatro.cyvozo.tracker.TrackerDelegate;
import com.quavatro.cyvozo.tracker.Trackers2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.OkHttpClient;
import standin.backend.BackendServer;

/**
 * A Track* event handed to the tracker reaches the stand-in back end at the host table's
 * CLIENT_LOG_UPLOAD url with its event name and fields: a realTime event at once, the others
 * together with the next batch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackUploadTest {

    private static final String KEY = "CLIENT_LOG_UPLOAD";
    private static final int BATCH_SECONDS = 2;
    /** How long an upload may take to come, on a busy machine. */
    private static final long WAIT_MS = BATCH_SECONDS * 5000L;
    /** The tracker is a process singleton: it is set up once, with one back end for all tests. */
    private static final Delegate DELEGATE = new Delegate();
    private static BackendServer backend;
    private static String uploadUrl;

    private final DefaultTrackDispatcher dispatcher = new DefaultTrackDispatcher();

    @Before
    public void setUp() throws Exception {
        if (backend == null) {
            // the url the host table gives the key, on a free port (other builds share this machine)
            backend = BackendServer.start(0);
            URI url = URI.create(hostTableUrl(KEY));
            uploadUrl = new URI(url.getScheme(), null, url.getHost(), backend.port(), url.getPath(), null, null).toString();
        }
        DELEGATE.uploadUrl = uploadUrl;
        if (Trackers2.getInstance().getDispatcher() == null) {
            Trackers2.getInstance().init(RuntimeEnvironment.getApplication(), DELEGATE);
        }
    }

    @Test
    public void realTimeEventGoesAtOnceOthersWithTheNextBatch() throws Exception {
        int before = backend.received(KEY).size();
        TrackFollowTips tips = new TrackFollowTips();
        tips.live_id = "77";
        tips.duration = "250";
        dispatcher.sendTrackData(tips);

        String sent = nextUpload(before, WAIT_MS);
        assertNotNull("a realTime event is sent", sent);
        assertFalse("at once, on its own, not with a batch", sent.endsWith("\n"));
        JsonObject event = JsonParser.parseString(sent).getAsJsonObject();
        assertEquals("follow_tips", event.get("md_eid").getAsString());
        assertEquals("action", event.get("md_etype").getAsString());
        assertEquals("1001", event.get("md_userid").getAsString());
        assertEquals("77", event.getAsJsonObject("md_einfo").get("live_id").getAsString());
        assertEquals("250", event.getAsJsonObject("md_einfo").get("duration").getAsString());

        TrackBasicProcessStart start = new TrackBasicProcessStart();
        start.reason = "click";
        TrackBeautyClick beauty = new TrackBeautyClick();
        beauty.type = "filter";
        dispatcher.sendTrackData(start);
        dispatcher.sendTrackData(new Object());
        dispatcher.sendTrackData(beauty);

        String batch = nextUpload(before + 1, WAIT_MS);
        assertNotNull("the other events go with the next batch", batch);
        String[] lines = batch.trim().split("\n");
        assertEquals("both events in one batch, the unannotated object dropped", 2, lines.length);
        JsonObject first = JsonParser.parseString(lines[0]).getAsJsonObject();
        assertEquals("basic_process_start", first.get("md_eid").getAsString());
        assertEquals("basic", first.get("md_etype").getAsString());
        assertEquals("click", first.getAsJsonObject("md_einfo").get("reason").getAsString());
        JsonObject second = JsonParser.parseString(lines[1]).getAsJsonObject();
        assertEquals("beauty_click", second.get("md_eid").getAsString());
        assertEquals("filter", second.getAsJsonObject("md_einfo").get("type").getAsString());
        assertNull("a sent batch is not sent again", nextUpload(before + 2, BATCH_SECONDS * 2000L));
    }

    @Test
    public void realTimeEventThatCannotBeSentGoesWithTheNextBatch() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        int before = backend.received(KEY).size();
        DELEGATE.uploadUrl = uploadUrl.replace(":" + backend.port() + "/", ":" + closedPort + "/");

        TrackFollowTips tips = new TrackFollowTips();
        tips.live_id = "88";
        dispatcher.sendTrackData(tips);
        DELEGATE.uploadUrl = uploadUrl;

        String batch = nextUpload(before, WAIT_MS);
        assertNotNull("the event that failed is kept for the next batch", batch);
        assertTrue(batch.endsWith("\n"));
        JsonObject event = JsonParser.parseString(batch.trim()).getAsJsonObject();
        assertEquals("follow_tips", event.get("md_eid").getAsString());
        assertEquals("88", event.getAsJsonObject("md_einfo").get("live_id").getAsString());
    }

    /** The upload after the first {@code index} ones, unzipped, or null if none comes in time. */
    private static String nextUpload(int index, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            List<byte[]> bodies = backend.received(KEY);
            if (bodies.size() > index) {
                return gunzip(bodies.get(index));
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static String gunzip(byte[] body) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static String hostTableUrl(String key) throws IOException {
        String table = new String(Files.readAllBytes(new File(BackendServer.HOST_TABLE).toPath()), StandardCharsets.UTF_8);
        for (JsonElement e : JsonParser.parseString(table).getAsJsonObject().getAsJsonArray("server")) {
            if (key.equals(e.getAsJsonObject().get("key").getAsString())) {
                return e.getAsJsonObject().get("url").getAsString();
            }
        }
        throw new AssertionError("no " + key + " in the host table");
    }

    private static final class Delegate implements TrackerDelegate {
        volatile String uploadUrl;
        private final OkHttpClient client = new OkHttpClient();

        @Override public String getUserId() { return "1001"; }
        @Override public String getUploadUrl() { return uploadUrl; }
        @Override public OkHttpClient getHttpClient() { return client; }
        @Override public String getEnvName() { return ""; }
        @Override public String getAppKey() { return ""; }
        @Override public String getChannelId() { return ""; }
        @Override public String getEncodedDeviceId() { return ""; }
        @Override public String getSmid() { return ""; }
        @Override public String getCachedId() { return ""; }
        @Override public int getRetryLimit() { return 0; }
        @Override public boolean isDebug() { return false; }
        @Override public int getCheckIntervalSeconds() { return BATCH_SECONDS; }
    }
}
