package com.quavatro.cyvozo.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.conn.config.UaHosts;
import com.wellara.conn.core.address.ConnAddress;
import com.quavatro.cyvozo.deviceidcomponent.internal.DeviceIdProviderImpl;
import com.quavatro.cyvozo.deviceidcomponent.spi.DeviceIdProvider;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.serviceinfo.image.SwitchState;
import com.quavatro.cyvozo.tracker.Trackers2;
import com.wellara.conn.session.ConnectionHolder;
import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.lang.reflect.Proxy;
import java.util.Collections;

import connserver.MessageServer;
import rx.Single;
import standin.backend.BackendServer;

/**
 * After a login, ConnectionComponent fetches the connection config from the stand-in back end
 * (LINK_TIME_GETCONFIG) and starts the user connection against the stand-in message server it
 * names: the connection handshakes and logs in. The component start is ServiceLocator.init on a
 * plain application, and the login service is a stand-in for the logged-in user: InKeApplication's
 * own start and the login part are not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionComponentTest {

    private static final String CONFIG_KEY = "LINK_TIME_GETCONFIG";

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
    public void loginStartsTheConnectionTheBackEndNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessageServer server = new MessageServer(0);
        BackendServer backend = BackendServer.start(0);
        try {
            backend.setConnServer("127.0.0.1:" + server.port());
            // the message server's key, as its key notice would have stored it
            app.getSharedPreferences("RSA-PREF", Context.MODE_PRIVATE).edit()
                    .putInt("PUBLIC_ID", server.publicKeyId).putString("PUBLIC_KEY", server.publicKeyBase64()).commit();

            // as InKeApplication.attachBaseContext does before the start
            AppContext.setContext(app);
            ServiceLocator locator = ServiceLocator.getInstance();
            locator.init(app);
            String configUrl = "http://127.0.0.1:" + backend.port() + "/api/" + CONFIG_KEY;
            locator.register(ServiceApi.class, () -> new OneKey(CONFIG_KEY, configUrl));
            locator.register(LoginService.class, () -> loggedIn(1001));
            if (locator.getService(DeviceIdProvider.class) == null) {
                // registered by no component: the locator's own service list is to name it
                locator.register(DeviceIdProvider.class, DeviceIdProviderImpl::new);
            }

            ConnectionComponent component = null;
            for (AppComponent c : locator.getComponents()) {
                if (c instanceof ConnectionComponent) {
                    component = (ConnectionComponent) c;
                }
            }
            assertNotNull("the start creates ConnectionComponent", component);
            // the login event as the locator hands it on (the other components' handlers need the
            // back end's own host table)
            component.onEvent("event_login_after");
            // The first connect finds no address yet and its retry waits on the main looper's clock,
            // which this test does not run on (the looper runs only the config's answer, which comes
            // on the main thread): once the back end's config is in, the user logs in again.
            long end = System.currentTimeMillis() + 10_000L;
            while (UaHosts.getUaHosts().isEmpty() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals("the config from the back end names the message server",
                    Collections.singletonList(new ConnAddress("127.0.0.1", server.port())), UaHosts.getUaHosts());
            component.onEvent("event_logout_after");
            component.onEvent("event_login_after");

            end = System.currentTimeMillis() + 10_000L;
            while (server.logins.get() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue("the connection handshakes", server.handshakes.get() > 0);
            assertTrue("and logs in", server.logins.get() > 0);
        } finally {
            ConnectionHolder.stop();
            server.close();
            backend.stop();
        }
    }

    /** A logged-in user: uid and isLogin answer, the rest answer nothing. */
    private static LoginService loggedIn(int uid) {
        return (LoginService) Proxy.newProxyInstance(LoginService.class.getClassLoader(), new Class<?>[]{LoginService.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getUid":
                            return uid;
                        case "isLogin":
                            return true;
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                    }
                });
    }

    /** The host table with one key; "" for the others, as ServiceApi answers an unknown key. */
    private static final class OneKey implements ServiceApi {
        private final String key;
        private final String url;

        OneKey(String key, String url) {
            this.key = key;
            this.url = url;
        }

        @Override public String lookup(String hostKey) { return key.equals(hostKey) ? url : ""; }
        @Override public SwitchState getSwitch(String k) { return null; }
        @Override public String getCachedServiceInfo() { return ""; }
        @Override public Single<String> observeServiceInfo() { return Single.just(""); }
    }
}
