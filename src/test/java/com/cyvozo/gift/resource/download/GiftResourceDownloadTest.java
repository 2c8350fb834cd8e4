package com.cyvozo.gift.resource.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cyvozo.gift.resource.download.task.DLInfo;
import com.cyvozo.gift.resource.download.task.DownloadListenerAdapter;
import com.cyvozo.gift.resource.download.task.DownloadTask;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A gift resource download fetches its URL into the resource folder and reports how it ended. */
@RunWith(RobolectricTestRunner.class)
public class GiftResourceDownloadTest {

    private HttpServer server;
    private File folder;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gift_res");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String serve(String path, int status, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static class Outcome extends DownloadListenerAdapter {
        String completedUrl;
        String error;

        @Override
        public void onComplete(String url, DLInfo download) {
            completedUrl = url;
        }

        @Override
        public void onError(String url, DLInfo download, String exception) {
            error = exception;
        }
    }

    private DLInfo resource(String url, String fileName) {
        DLInfo info = new DLInfo();
        info.url = url;
        info.folder = folder.getAbsolutePath();
        info.fileName = fileName;
        return info;
    }

    @Test
    public void downloadsTheResourceIntoItsFolder() throws Exception {
        byte[] body = "spine gift resource".getBytes(StandardCharsets.UTF_8);
        DLInfo info = resource(serve("/gift.zip", 200, body), "gift.zip");
        Outcome outcome = new Outcome();

        DownloadTask task = DownloadTask.create(info, outcome);
        task.run();

        assertEquals(5, task.get().state);
        assertEquals(info.url, outcome.completedUrl);
        assertArrayEquals(body, Files.readAllBytes(new File(folder, "gift.zip").toPath()));
    }

    @Test
    public void aResourceMissingOnTheServerEndsInError() throws Exception {
        DLInfo info = resource(serve("/missing.zip", 404, new byte[0]), "missing.zip");
        Outcome outcome = new Outcome();

        DownloadTask task = DownloadTask.create(info, outcome);
        task.run();

        assertEquals(6, task.get().state);
        assertNotNull(outcome.error);
        assertNull(outcome.completedUrl);
        assertFalse(new File(folder, "missing.zip").exists());
    }

    @Test
    public void aForbiddenResourceWithAnErrorPageEndsInError() throws Exception {
        byte[] page = "<html>403 Forbidden</html>".getBytes(StandardCharsets.UTF_8);
        DLInfo info = resource(serve("/forbidden.zip", 403, page), "forbidden.zip");
        Outcome outcome = new Outcome();

        DownloadTask task = DownloadTask.create(info, outcome);
        task.run();

        assertEquals(6, task.get().state);
        assertNotNull(outcome.error);
        assertNull(outcome.completedUrl);
    }
}
