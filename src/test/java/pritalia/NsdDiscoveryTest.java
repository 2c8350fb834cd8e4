package pritalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNsdManager;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dualsim.common.KingCardNsdClientCallback;
import dualsim.common.KingCardNsdServerCallback;

/**
 * The test plays the platform's mDNS daemon: it hands the server's registration to the client's
 * discovery, with the service on loopback, which is also the Wi-Fi gateway here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NsdDiscoveryTest {

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void clientFindsServerOnLoopbackAndSendsItsName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, little-endian
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        ShadowNsdManager nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));

        int[] registered = {Integer.MIN_VALUE};
        NsdServer server = new NsdServer(app);
        server.initialize();
        server.register(new KingCardNsdServerCallback() {
            @Override
            public void registerFinished(NsdServiceInfo serviceInfo, int errorCode) {
                registered[0] = errorCode;
            }

            @Override
            public void unregisterFinished(NsdServiceInfo serviceInfo, int errorCode) {
            }
        });
        java.lang.reflect.Field field = NsdServer.class.getDeclaredField("registrationListener");
        field.setAccessible(true);
        NsdServiceInfo[] info = new NsdServiceInfo[1];
        waitFor(() -> {
            try {
                Object listener = field.get(server);
                info[0] = listener == null ? null : nsd.getRegisteredServiceInfo((NsdManager.RegistrationListener) listener);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return info[0] != null;
        });
        // The daemon accepts the registration.
        nsd.getRegistrationListener(info[0]).onServiceRegistered(info[0]);
        waitFor(() -> registered[0] != Integer.MIN_VALUE);
        assertEquals(0, registered[0]);

        CountDownLatch found = new CountDownLatch(1);
        NsdClient client = new NsdClient(app);
        client.initialize();
        client.discoverServices(found::countDown);
        List<NsdManager.DiscoveryListener> discovery = null;
        long end = System.currentTimeMillis() + 10000;
        while ((discovery == null || discovery.isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            discovery = nsd.getDiscoveryListeners("_http._tcp.");
        }
        NsdServiceInfo seen = new NsdServiceInfo();
        seen.setServiceName(info[0].getServiceName());
        seen.setServiceType("_http._tcp.");
        seen.setHost(InetAddress.getByName("127.0.0.1"));
        seen.setPort(info[0].getPort());
        discovery.get(0).onServiceFound(seen);
        nsd.getResolveListeners(seen).get(0).onServiceResolved(seen);

        assertTrue(found.await(10, TimeUnit.SECONDS));
        waitFor(() -> StatsReporter.getInstance().getStringData(399327) != null);
        assertTrue(StatsReporter.getInstance().getStringData(399327).startsWith(NsdHelper.CHANNEL + ";"));
        server.unregister();
    }
}
