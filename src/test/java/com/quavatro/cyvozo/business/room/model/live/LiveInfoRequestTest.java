package com.quavatro.cyvozo.business.room.model.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.pickle.PickleCache;
import com.quavatro.cyvozo.base.utils.pickle.PickleCacheBuilder;
import com.quavatro.cyvozo.base.utils.pickle.converter.ValueConverter;
import com.quavatro.cyvozo.base.utils.pickle.impl.FileCacheStore;
import com.quavatro.cyvozo.business.room.model.live.req.ReqLiveInfoParam;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.business.InkeServerEnvironment;
import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoObserver;
import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoStoreImpl;
import com.quavatro.cyvozo.serviceinfo.business.buswitch.SwitchProvider;
import com.quavatro.cyvozo.serviceinfo.business.logid.LogIdProvider;
import com.quavatro.cyvozo.serviceinfo.business.serverapi.ServerUrlLoader;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.serviceinfo.service.ServerInfoServiceImpl;
import com.wellara.core.framework.ServiceLocator;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

import standin.backend.BackendServer;

/**
 * The room's live-info request (LIVE_INFOS with a live id) against the stand-in back end, parsed into
 * the live models the room holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveInfoRequestTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = BackendServer.start(BackendServer.hostTablePort());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void hostTable() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        PickleCache cache = new PickleCacheBuilder()
                .setStorage(new FileCacheStore(new File(app.getFilesDir(), "ServerInfoComponent")))
                .setConverter(new ValueConverter())
                .build();
        ServiceInfoStoreImpl store = new ServiceInfoStoreImpl(cache, InkeServerEnvironment.PublicEnv);
        ServiceApi serviceApi = new ServerInfoServiceImpl.Builder()
                .setHostStore(new ServerUrlLoader(store))
                .setSwitchStore(new SwitchProvider(store))
                .setBackupStore(new LogIdProvider(store))
                .setEnvironment(InkeServerEnvironment.PublicEnv)
                .setCacheStore(store)
                .setObserver(new ServiceInfoObserver<>())
                .build();
        ServiceLocator.getInstance().register(ServiceApi.class, () -> serviceApi);
    }

    @Test
    public void roomInfoIsFetchedForLiveIdAndParsed() {
        ReqLiveInfoParam param = new ReqLiveInfoParam();
        param.id = "1700000002";

        HttpResponse2<LiveInfosModel> response = HttpRequester.requestGet(param,
                new HttpResponse2<>(LiveInfosModel.class), null, (byte) 0).toBlocking().single();

        assertTrue(response.getErrorMessage(), response.isSuccess());
        LiveInfosModel infos = response.getResultEntity();
        assertEquals(0, infos.dm_error);
        assertEquals(1, infos.lives.size());
        LiveModel live = infos.lives.get(0);
        assertEquals("1700000002", live.id);
        assertEquals("Weekend songs", live.name);
        assertEquals("rtmp://127.0.0.1/live/1700000002", live.stream_addr);
        assertNotNull(live.creator);
        assertEquals(10002, live.creator.id);
        assertEquals("Ben", live.creator.nick);
        assertEquals("1700000002", backend.lastParams("LIVE_INFOS").get("id"));
    }
}
