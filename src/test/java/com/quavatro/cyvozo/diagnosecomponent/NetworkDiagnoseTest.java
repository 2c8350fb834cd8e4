package com.quavatro.cyvozo.diagnosecomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.diagnosecomponent.api.NetworkDiagnoseConfig;
import com.quavatro.cyvozo.diagnosecomponent.api.NetworkDiagnoseStarter;
import com.quavatro.cyvozo.diagnosecomponent.ui.CheckNetworkActivity;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start registers the diagnosis starter; starting a diagnosis routes to the network check
 * page with the user and the config. (The page's diagnoser needs the native net inspector library,
 * which the JVM cannot load.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkDiagnoseTest {

    @Test
    public void starterOpensTheCheckPageForTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ServiceLocator.getInstance().init(app);

        NetworkDiagnoseStarter starter = ServiceLocator.getInstance().getService(NetworkDiagnoseStarter.class);
        assertNotNull(starter);
        starter.start(app, 7, new NetworkDiagnoseConfig());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the route opens a page", started);
        assertEquals(CheckNetworkActivity.class.getName(), started.getComponent().getClassName());

        assertEquals(7, started.getIntExtra("uid", 0));
        assertNotNull(started.getSerializableExtra("config"));
    }
}
