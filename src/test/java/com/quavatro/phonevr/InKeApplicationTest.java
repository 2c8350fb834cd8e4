package com.quavatro.phonevr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InKeApplicationTest {

    @Test
    public void theApplicationStartsWithItsComponentsServices() {
        Application app = RuntimeEnvironment.getApplication();

        assertEquals(InKeApplication.class, app.getClass());
        ServiceLocator locator = ServiceLocator.getInstance();
        assertNotNull(locator.getService(ChannelConfig.class));
        assertNotNull(locator.getService(RouterApi.class));
        assertNotNull(locator.getService(AtomService.class));
        assertNotNull(locator.getService(LoginService.class));
        assertTrue(locator.getContext() == app);
    }
}
