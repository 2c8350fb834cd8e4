package com.quavatro.cyvozo.monitorcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowTips;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.serviceinfo.image.SwitchState;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.quavatro.cyvozo.tracker.Trackers2;
import com.wellara.core.framework.ServiceLocator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPInputStream;

import rx.Single;
import standin.backend.BackendServer;

/**
 * The component start (ServiceLocator.init) creates MonitorComponent, which registers the
 * TrackDispatcher service and sets up the tracker: a realTime Track* event sent through the service
 * reaches the stand-in back end at CLIENT_LOG_UPLOAD. InKeApplication's own start does not complete
 * yet (LoginService is not in the build), so init runs on a plain application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonitorComponentTest {

    private static final String KEY = "CLIENT_LOG_UPLOAD";
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        // The tracker is a process singleton that another test class may have set up first: the
        // start under test must set it up itself.
        forgetTrackerSetUp();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        forgetTrackerSetUp();
        backend.stop();
    }

    @Test
    public void trackEventThroughTheServiceReachesTheBackEnd() throws Exception {
        // The host table's url on the stand-in's port (ServerInfoComponent's own table points at
        // the fixed port of the README's start).
        URI url = URI.create(hostTableUrl(KEY));
        String uploadUrl = new URI(url.getScheme(), null, url.getHost(), backend.port(), url.getPath(), null, null).toString();
        ServiceLocator.getInstance().init(RuntimeEnvironment.getApplication());
        ServiceLocator.getInstance().register(ServiceApi.class, () -> new HostTable(uploadUrl));

        TrackDispatcher dispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        assertNotNull("the start registers the TrackDispatcher service", dispatcher);
        TrackFollowTips tips = new TrackFollowTips();
        tips.live_id = "31";
        dispatcher.sendTrackData(tips);

        String sent = nextUpload(30_000L);
        assertNotNull("the event reaches the back end", sent);
        JsonObject event = JsonParser.parseString(sent.trim()).getAsJsonObject();
        assertEquals("follow_tips", event.get("md_eid").getAsString());
        assertEquals("31", event.getAsJsonObject("md_einfo").get("live_id").getAsString());
    }

    private static void forgetTrackerSetUp() throws ReflectiveOperationException {
        for (String name : new String[]{"context", "dispatcher"}) {
            Field field = Trackers2.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(Trackers2.getInstance(), null);
        }
        Field pending = Trackers2.class.getDeclaredField("pendingTracks");
        pending.setAccessible(true);
        ((List<?>) pending.get(null)).clear();
    }

    private static String nextUpload(long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            List<byte[]> bodies = backend.received(KEY);
            if (!bodies.isEmpty()) {
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bodies.get(0)))) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    return out.toString(StandardCharsets.UTF_8);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static String hostTableUrl(String key) throws Exception {
        String table = new String(Files.readAllBytes(new File(BackendServer.HOST_TABLE).toPath()), StandardCharsets.UTF_8);
        for (JsonElement e : JsonParser.parseString(table).getAsJsonObject().getAsJsonArray("server")) {
            if (key.equals(e.getAsJsonObject().get("key").getAsString())) {
                return e.getAsJsonObject().get("url").getAsString();
            }
        }
        throw new AssertionError("no " + key + " in the host table");
    }

    /** The upload url under its key, "" for the others, as ServiceApi answers an unknown key. */
    private static final class HostTable implements ServiceApi {
        private final String uploadUrl;

        HostTable(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        @Override public String lookup(String hostKey) { return KEY.equals(hostKey) ? uploadUrl : ""; }
        @Override public SwitchState getSwitch(String k) { return null; }
        @Override public String getCachedServiceInfo() { return ""; }
        @Override public Single<String> observeServiceInfo() { return Single.just(""); }
    }
}
