package com.quavatro.cyvozo.routercomponent;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.quavatro.cyvozo.component.locationreport.api.LocationReportService;
import com.quavatro.cyvozo.conn.api.ConnectionPlugins;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.SwitchInfoService;
import com.quavatro.cyvozo.loguploadcomponent.api.LogUploader;
import com.quavatro.cyvozo.monitorcomponent.api.PingMonitor;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.tracker.Trackers2;
import com.wellara.core.framework.ServiceLocator;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The component start (ServiceLocator.init) creates the router, location report, monitor,
 * connection, log upload and config components, and the services they register before the app is created are found through
 * ServiceLocator. InKeApplication's own start does not complete yet
 * (LoginService is not in the build), so init runs on a plain application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentServicesTest {

    /** The start also set up the tracker, a process singleton other test classes set up their own way. */
    @AfterClass
    public static void forgetTrackerSetUp() throws ReflectiveOperationException {
        for (String name : new String[]{"context", "dispatcher"}) {
            Field field = Trackers2.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(Trackers2.getInstance(), null);
        }
        Field pending = Trackers2.class.getDeclaredField("pendingTracks");
        pending.setAccessible(true);
        ((List<?>) pending.get(null)).clear();
    }

    @Test
    public void startRegistersEachComponentsServices() {
        ServiceLocator locator = ServiceLocator.getInstance();
        locator.init(RuntimeEnvironment.getApplication());

        assertNotNull(locator.getService(RouterApi.class));
        assertNotNull(locator.getService(LocationReportService.class));
        assertNotNull(locator.getService(PingMonitor.class));
        assertNotNull(locator.getService(ConnectionPlugins.class));
        assertNotNull(locator.getService(LogUploader.class));
        assertNotNull(locator.getService(SwitchInfoService.class));
    }
}
