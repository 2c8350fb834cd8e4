package com.quavatro.cyvozo.conn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.quavatro.cyvozo.conn.api.ConnectionPlugins;
import com.quavatro.cyvozo.tracker.Trackers2;
import com.wellara.core.framework.ServiceLocator;

import org.junit.AfterClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The component start (ServiceLocator.init) creates ConnectionComponent, which registers the
 * connection listener registry. InKeApplication's own start does not complete yet (LoginService is
 * not in the build), so init runs on a plain application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionComponentTest {

    /** The start also set up the tracker, a process singleton other test classes set up their own way. */
    @AfterClass
    public static void forgetTrackerSetUp() throws ReflectiveOperationException {
        for (String name : new String[]{"context", "dispatcher"}) {
            Field field = Trackers2.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(Trackers2.getInstance(), null);
        }
    }

    @Test
    public void startRegistersTheListenerRegistryOnce() {
        ServiceLocator.getInstance().init(RuntimeEnvironment.getApplication());

        ConnectionPlugins plugins = ServiceLocator.getInstance().getService(ConnectionPlugins.class);
        assertNotNull("the start registers ConnectionPlugins", plugins);
        assertSame("one registry for every lookup", plugins, ServiceLocator.getInstance().getService(ConnectionPlugins.class));
    }
}
