package com.quavatro.cyvozo.mechanism.switchinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.SwitchInfoService;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The switch query that the config component's SwitchInfoService makes reaches the back end
 * (SWITCH_INFO) with the switch asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchInfoServiceTest extends BackendSupport {
    @Test
    public void switchQueryCarriesTheSwitchType() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ServiceLocator.getInstance().init(app);

        HttpResponse2<SwitchResultModel> response = answer(ServiceLocator.getInstance().getService(SwitchInfoService.class)
                .getSwitchInfoByKey("10001"));

        assertTrue(response.getErrorMessage(), response.isSuccess());
        Map<String, String> sent = backend.lastParams("SWITCH_INFO");
        assertNotNull(sent);
        assertEquals("10001", sent.get("switch_type"));
    }
}
