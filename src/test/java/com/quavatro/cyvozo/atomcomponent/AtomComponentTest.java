package com.quavatro.cyvozo.atomcomponent;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AtomComponentTest.PlainApplication.class)
public class AtomComponentTest {

    public static class PlainApplication extends Application {
    }

    @Test
    public void theLoggedInUserReachesTheRequestParametersThroughTheComponentsService() {
        Application app = RuntimeEnvironment.getApplication();
        AtomComponent component = new AtomComponent();
        component.beforeAppCreate(app);
        component.afterAppCreate(app);

        AtomService atom = ServiceLocator.getInstance().getService(AtomService.class);
        atom.setParam("12", "session-a");
        atom.setToken("log-1");

        assertEquals("12", atom.getHttpParams().get("uid"));
        assertEquals("session-a", atom.getHttpParams().get("sid"));
        assertEquals("log-1", atom.getToken());
        assertEquals("1.1.0", atom.getHttpParams().get("cv"));
    }
}
