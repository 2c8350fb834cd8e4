package com.quavatro.cyvozo.resourcemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cyvozo.gift.bitmap.ObjectFileStore;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.resourcemanage.bean.ResCfgNetModel;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceManageComponentTest {

    @Test
    public void afterStartTheResourceServiceAnswersTheUrlsOfTheSavedResourceConfig() {
        Application app = RuntimeEnvironment.getApplication();
        // As InKeApplication does: the components start, ResourceManageComponent among them.
        AppContext.setContext(app);
        ServiceLocator.getInstance().init(app);
        ResCfgNetModel.DetailData detail = new ResCfgNetModel.DetailData();
        detail.res_id = 503;
        detail.res = new ArrayList<>();
        detail.res.add(res("common", "https://res.example/503.zip"));
        detail.res.add(res("big", "https://res.example/503_big.zip"));
        ResCfgNetModel saved = new ResCfgNetModel();
        saved.data.data.add(detail);
        ObjectFileStore.saveObject(FileDirs.getAppDir() + File.separator + "resCfg.cfg", saved);

        ResourceManagerService service = ServiceLocator.getInstance().getService(ResourceManagerService.class);

        assertEquals("https://res.example/503.zip", service.getString(503));
        assertEquals("https://res.example/503_big.zip", service.getString(503, "-big"));
        assertNull(service.getString(504));
    }

    private static ResCfgNetModel.ResData res(String field, String url) {
        ResCfgNetModel.ResData data = new ResCfgNetModel.ResData();
        data.field = field;
        data.value = url;
        return data;
    }
}
