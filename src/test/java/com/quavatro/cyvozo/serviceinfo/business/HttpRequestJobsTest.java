package com.quavatro.cyvozo.serviceinfo.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.pickle.PickleCache;
import com.quavatro.cyvozo.base.utils.pickle.PickleCacheBuilder;
import com.quavatro.cyvozo.base.utils.pickle.converter.ValueConverter;
import com.quavatro.cyvozo.base.utils.pickle.impl.FileCacheStore;
import com.quavatro.cyvozo.channelconfig.ChannelConfigComponent;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.mechanism.http.FileUploader;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.ServerInfoComponent;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;

/**
 * Requests made through HttpRequester against the stand-in back end, with the host table of the
 * app's assets (ENV_TYPE 0: public_host.json) that ServerInfoComponent serves as ServiceApi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestJobsTest extends BackendSupport {
    @Before
    public void startComponents() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        new ChannelConfigComponent().beforeAppCreate(app);
        new ServerInfoComponent().beforeAppCreate(app);
    }

    @Test
    public void serviceInfoRequestReachesBackendWithAtomParamsAndIsParsed() {
        Thread[] answeredOn = new Thread[1];
        HttpResponse<ServiceInfoModel> response = answer(WebService.requestServiceInfo("md5-of-cache")
                .doOnNext(r -> answeredOn[0] = Thread.currentThread()));

        assertEquals("the answer comes on the main thread, where callers hand it to views",
                Looper.getMainLooper().getThread(), answeredOn[0]);
        assertTrue(response.getErrorMessage(), response.isSuccess());
        assertTrue(response.getResultEntity().servers.size() > 500);
        Map<String, String> received = null;
        for (Map<String, String> request : backend.requests("LIVE_SERVICEINFO")) {
            if ("md5-of-cache".equals(request.get("md5"))) {
                received = request;
            }
        }
        assertNotNull(received);
        assertTrue(received.containsKey("cv"));
        assertTrue(received.containsKey("conn"));
        assertTrue(received.containsKey("osversion"));
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_INFO", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserInfoParam extends ParamEntity {
        public int id;
    }

    @Test
    public void dmErrorReachesOnFailWithItsCode() {
        UserInfoParam param = new UserInfoParam();
        param.id = 424242;
        RecordingCallback callback = new RecordingCallback();

        answer(HttpRequester.requestGet(param, new HttpResponse2<>(BaseModel.class), callback, (byte) 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(callback.success);
        assertEquals(BackendServer.ERROR_NOT_FOUND, callback.failCode);
    }

    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class)
    private static class NoKeyParam extends ParamEntity {
    }

    @Test
    public void refusedConnectionReachesOnFailWithNetworkCode() throws IOException {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        NoKeyParam param = new NoKeyParam();
        param.requestUrl = "http://127.0.0.1:" + closedPort + "/api/USER_INFO";
        RecordingCallback callback = new RecordingCallback();

        answer(HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), callback, (byte) 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(callback.success);
        assertEquals(HttpResponse.ERROR_NETWORK, callback.failCode);
    }

    @ApiAnnotations.RequestSpec(urlKey = "IP_REFLECT", urlBuilder = InkeDefaultURLBuilder.class)
    private static class IpParam extends ParamEntity {
        public String scene = "launch";
    }

    @ApiAnnotations.RequestSpec(urlKey = "IP_REFLECT", urlBuilder = DefaultURLBuilder.class)
    private static class PlainIpParam extends ParamEntity {
    }

    @Test
    public void urlIsHostTableEntryWithTheBuildersParams() {
        String host = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("IP_REFLECT");
        assertEquals("http://127.0.0.1:" + backend.port() + "/api/IP_REFLECT", host);

        HttpResponse2<BaseModel> withAtom = answer(HttpRequester.requestGet(new IpParam(), new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                );
        assertTrue(withAtom.getUrl().startsWith(host + "?"));
        assertTrue(withAtom.getUrl().contains("scene=launch"));
        assertTrue(withAtom.getUrl().contains("cv="));

        HttpResponse2<BaseModel> plain = answer(HttpRequester.requestGet(new PlainIpParam(), new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                );
        assertEquals(host, plain.getUrl());
        assertTrue(plain.isSuccess());
    }

    @Test
    public void aCorruptCachedHostTableFallsBackToTheBuiltInOne() {
        Application app = RuntimeEnvironment.getApplication();
        PickleCache cache = new PickleCacheBuilder()
                .setStorage(new FileCacheStore(new File(app.getFilesDir(), "CorruptServerInfo")))
                .setConverter(new ValueConverter())
                .build();
        cache.put(InkeServerEnvironment.PublicEnv.getLocalCacheKey(), "{\"servers\":[{\"key\":");
        ServiceInfoStoreImpl store = new ServiceInfoStoreImpl(cache, InkeServerEnvironment.PublicEnv);

        assertEquals("http://127.0.0.1:" + backend.port() + "/api/IP_REFLECT", store.getString("IP_REFLECT"));
    }

    @Test
    public void fileUploadReachesBackendAndTheCallbackGetsItsAnswer() throws Exception {
        File picture = File.createTempFile("portrait", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        String[] answer = new String[1];

        FileUploader.upload(picture.getPath(), new FileUploadDispatcher.UploadCallback() {
            @Override
            public void onSuccess(int responseCode, String response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(int responseCode, String message, Throwable error) {
                answer[0] = "failed " + responseCode + " " + message;
            }
        }, null);
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertArrayEquals(new byte[]{1, 2, 3, 4}, backend.received("IMAGE_UPLOAD").get(0));
        assertTrue(answer[0], answer[0].contains("/files/IMAGE_UPLOAD/0"));
    }

    @Test
    public void twoUploadsInARowEachSendTheirOwnFile() throws Exception {
        File first = File.createTempFile("first", ".png");
        Files.write(first.toPath(), new byte[]{1, 1});
        File second = File.createTempFile("second", ".png");
        Files.write(second.toPath(), new byte[]{2, 2});
        int[] answers = new int[1];
        FileUploadDispatcher.UploadCallback callback = new FileUploadDispatcher.UploadCallback() {
            @Override
            public void onSuccess(int responseCode, String response) {
                answers[0]++;
            }

            @Override
            public void onFailure(int responseCode, String message, Throwable error) {
                answers[0]++;
            }
        };

        FileUploader.upload(first.getPath(), callback, null);
        FileUploader.upload(second.getPath(), callback, null);
        for (int i = 0; i < 100 && answers[0] < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<byte[]> received = backend.received("IMAGE_UPLOAD");
        assertTrue(received.stream().anyMatch(body -> Arrays.equals(new byte[]{1, 1}, body)));
        assertTrue(received.stream().anyMatch(body -> Arrays.equals(new byte[]{2, 2}, body)));
    }

    private static class RecordingCallback implements HttpCallback<HttpResponse2<BaseModel>> {
        HttpResponse2<BaseModel> success;
        int failCode = Integer.MIN_VALUE;

        @Override
        public void onSuccess(HttpResponse2<BaseModel> result) {
            success = result;
        }

        @Override
        public void onFail(int code, String msg) {
            failCode = code;
        }
    }
}
