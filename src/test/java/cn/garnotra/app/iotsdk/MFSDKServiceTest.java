package cn.garnotra.app.iotsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import devicecloud.standin.IotCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

/**
 * The IoT-cloud reporter as BleImpl starts it: configured, started, then logged in and linked to
 * the platform stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MFSDKServiceTest {
    private static final String PIN = "123456789012";
    private static final String KEY = "abcdefghijklmnop";
    private static final String SN = "HMD0001";

    private IotCloudServer platform;
    private ServiceController<MFSDKService> controller;

    @Before
    public void setUp() throws Exception {
        platform = new IotCloudServer(0, KEY, 5);
        controller = Robolectric.buildService(MFSDKService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        platform.close();
    }

    /**
     * Runs the main looper while the socket threads talk to the platform, until the frame arrives.
     */
    private IotCloudServer.Frame pumpUntil(int type, int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            IotCloudServer.Frame f = platform.await(type, count, 100);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void logsInLinksKeepsItsHeartbeatAndSendsBusinessData() throws Exception {
        MFSDKService service = controller.get();
        service.setConfig(PIN, KEY, "127.0.0.1", platform.getPort(), SN, "1.0.0");
        service.setMacAddress("AA:BB:CC:DD:EE:01");
        assertFalse(service.sendBusinessUpData(new byte[]{1}));
        service.initStart();

        IotCloudServer.Frame login = pumpUntil(IotCloudServer.LOGIN, 1);
        assertNotNull(login);
        assertEquals(PIN, new String(login.payload, 2, 12, StandardCharsets.US_ASCII));
        assertEquals(SN.length(), login.payload[14]);
        assertEquals(SN, new String(login.payload, 15, SN.length(), StandardCharsets.US_ASCII));
        assertArrayEquals(new byte[]{(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, 0x01},
                Arrays.copyOfRange(login.payload, 15 + SN.length(), 21 + SN.length()));

        assertNotNull(pumpUntil(IotCloudServer.LINK, 1));
        assertNotNull(pumpUntil(IotCloudServer.HEART, 1));
        IotCloudServer.Frame version = pumpUntil(IotCloudServer.MANAGEMENT_UP, 1);
        assertNotNull(version);
        assertTrue(new String(version.payload, StandardCharsets.UTF_8).contains("{\"version\":\"1.0.0\"}"));

        byte[] data = "door open".getBytes(StandardCharsets.UTF_8);
        assertTrue(service.sendBusinessUpData(data));
        IotCloudServer.Frame business = pumpUntil(IotCloudServer.BUSINESS_UP, 1);
        assertNotNull(business);
        assertArrayEquals(data, Arrays.copyOfRange(business.payload, 2, 2 + data.length));

        // the heartbeat keeps going at the interval the platform gave (5 s)
        assertNotNull(platform.await(IotCloudServer.HEART, 2, 8000));
    }

    @Test
    public void logsInWithAnEmptyMacWhenTheDeviceHasNoWifiAddress() throws Exception {
        MFSDKService service = controller.get();
        service.setConfig(PIN, KEY, "127.0.0.1", platform.getPort(), SN, "1.0.0");
        // no mac set and no wlan0 here, so the lookup finds no address
        service.initStart();

        IotCloudServer.Frame login = pumpUntil(IotCloudServer.LOGIN, 1);
        assertNotNull(login);
        assertEquals(SN, new String(login.payload, 15, SN.length(), StandardCharsets.US_ASCII));
        assertArrayEquals(new byte[6], Arrays.copyOfRange(login.payload, 15 + SN.length(), 21 + SN.length()));
    }
}
