package com.quavatro.cyvozo.network.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.HttpClientHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        Request upload = new Request.Builder()
                .url("http://127.0.0.1:" + backend.port() + "/api/IMAGE_UPLOAD")
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), new byte[]{7, 8, 9}))
                .build();
        try (Response response = HttpClientHolder.getClient().newCall(upload).execute()) {
            assertTrue(response.isSuccessful());
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void downloadWritesTheFileAndAFailedOneReachesOnError() throws Exception {
        File dest = new File(Files.createTempDirectory("dl").toFile(), "picture.png");
        Recorder recorder = new Recorder();

        DownloadTask task = Downloader.download(recorder, new ReqDonwloadParam(
                "http://127.0.0.1:" + backend.port() + "/files/IMAGE_UPLOAD/0", dest.getPath())).toBlocking().single();

        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(dest.toPath()));
        assertTrue(task.isCompleted());
        assertSame(task, recorder.finished);
        assertSame(task, Downloader.getTask(task.getUrl()));

        File missing = new File(dest.getParentFile(), "missing.png");
        Recorder failed = new Recorder();
        try {
            Downloader.download(failed, new ReqDonwloadParam(
                    "http://127.0.0.1:" + backend.port() + "/files/IMAGE_UPLOAD/5", missing.getPath())).toBlocking().single();
        } catch (RuntimeException expected) {
            // the Observable ends with the error the listener heard
        }
        assertEquals(DownloadTask.STATUS_FAILED, failed.error.getStatus());
        assertFalse(missing.exists());
    }

    @Test
    public void aUrlThatDoesNotParseFailsTheTask() throws Exception {
        File dest = new File(Files.createTempDirectory("dl").toFile(), "picture.png");
        Recorder failed = new Recorder();
        try {
            Downloader.download(failed, new ReqDonwloadParam("127.0.0.1/files/picture.png", dest.getPath())).toBlocking().single();
        } catch (RuntimeException expected) {
            // the Observable ends with the error the listener heard
        }
        assertEquals(DownloadTask.STATUS_FAILED, Downloader.getTask("127.0.0.1/files/picture.png").getStatus());
        assertSame(Downloader.getTask("127.0.0.1/files/picture.png"), failed.error);
    }

    private static class Recorder extends DownloadListener {
        DownloadTask finished;
        DownloadTask error;

        @Override
        public void onFinish(DownloadTask task) {
            finished = task;
        }

        @Override
        public void onError(DownloadTask task, String message, Exception e) {
            error = task;
        }
    }
}
