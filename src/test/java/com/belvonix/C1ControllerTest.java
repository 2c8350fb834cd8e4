package com.belvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Looper;

import com.belvonix.androidsdkclient.callback.C1ConnectStatusCallback;
import com.belvonix.androidsdkclient.callback.C1ScanResultCallback;
import com.belvonix.androidsdkclient.callback.PoseDataListener;
import com.belvonix.bean.BleBean;
import com.belvonix.bean.NControllerState;
import com.belvonix.bean.NTrackedDevicePose;
import com.belvonix.core.sdk.NCoreEngine;
import com.belvonix.core.sdk.config.Api;
import com.belvonix.core.sdk.config.BLEConfig;

import cn.evledex.mt.service.MTService;
import com.quavatro.phonevr.host.NearbyBleDevice;
import devicecloud.standin.PartnerServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The C1 controller jobs as MainActivity drives them through NCoreEngine, with the controller set
 * up through Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class C1ControllerTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private static final String NAME = "NOLO_Controller_EE01";

    private Application app;
    private BluetoothAdapter adapter;
    private NCoreEngine engine;
    private final List<ArrayList<BleBean>> scans = new ArrayList<>();
    private final List<String> connectEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        engine = NCoreEngine.getInstance(app);
        String pkg = app.getPackageName();
        engine.registC1ScanResultCallBack(pkg, new C1ScanResultCallback() {
            @Override
            public void onScanResult(ArrayList<BleBean> devices) {
                scans.add(new ArrayList<>(devices));
            }

            @Override
            public void onScanFailed() {
                scans.add(null);
            }
        });
        engine.registC1ConnectStatusCallBack(pkg, new C1ConnectStatusCallback() {
            @Override
            public void onBleStateOn() {
            }

            @Override
            public void onBleStateOff() {
            }

            @Override
            public void onBleStateConnected(String mac) {
                connectEvents.add("connected " + mac);
            }

            @Override
            public void onBleStateDisConnected(String mac) {
                connectEvents.add("disconnected " + mac);
            }

            @Override
            public void onBleStateTurnOn() {
            }

            @Override
            public void onBleStateTurnOff() {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        engine.releaseSDK();
        // The engine is a process-wide singleton; the next test starts a fresh one.
        Field instance = NCoreEngine.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Scans with connect-immediately set, as MainActivity does, lets the controller answer and
     * completes its GATT connection with the NOLO service.
     */
    private BluetoothGatt connectController() throws Exception {
        NearbyBleDevice c1 = new NearbyBleDevice(app, MAC, NAME);
        engine.setConnectImmediately(true);
        assertEquals(0, engine.startScanC1());
        c1.advertise();
        BluetoothGatt gatt = c1.acceptConnections().get(0);
        shadowOf(Looper.getMainLooper()).idle();
        return gatt;
    }

    @Test
    public void scanHandsNamedControllersToTheRegisteredCallback() throws Exception {
        assertEquals(0, engine.startScanC1());
        NearbyBleDevice headphones = new NearbyBleDevice(app, "11:22:33:44:55:66", "Headphones");
        NearbyBleDevice c1 = new NearbyBleDevice(app, MAC, NAME);
        headphones.advertise();
        // The list is handed over on every sixth controller sighting.
        for (int i = 0; i < 6; i++) {
            c1.advertise();
        }

        assertEquals(1, scans.size());
        assertEquals(1, scans.get(0).size());
        assertEquals(NAME, scans.get(0).get(0).getName());
        assertEquals(MAC, scans.get(0).get(0).getAddress());
    }

    @Test
    public void connectImmediatelyConnectsTheFirstControllerAndReportsStateChanges() throws Exception {
        BluetoothGatt gatt = connectController();

        assertEquals(1, scans.size());
        assertEquals("connected " + MAC, connectEvents.get(connectEvents.size() - 1));
        BleBean connected = engine.getC1ConnectedDevice();
        assertNotNull(connected);
        assertEquals(MAC, connected.getAddress());
        // the private protocol frame goes out after the link is up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        byte[] written = shadowOf(gatt).getLatestWrittenBytes();
        assertNotNull(written);
        assertTrue(written[0] == (byte) 0xEE || written[0] == (byte) 0xEF);

        engine.disconectC1(MAC);
        assertEquals("disconnected " + MAC, connectEvents.get(connectEvents.size() - 1));
        assertNull(engine.getC1ConnectedDevice());
    }

    @Test
    public void controllerPacketsGivePoseStateAndBatteryAndTheUnityJson() throws Exception {
        BluetoothGatt gatt = connectController();
        BluetoothGattCharacteristic notify = gatt.getService(UUID.fromString(BLEConfig.UUID_SERVICE))
                .getCharacteristic(UUID.fromString(BLEConfig.UUID_CHARACTERISTIC));
        // left controller, rotation (0, 0, 0.5, -0.5), buttons 0x0041, touchpad (1, -1), battery 80%
        byte[] packet = new byte[20];
        packet[0] = 1;
        packet[5] = 0x00;
        packet[6] = 0x20;
        packet[7] = 0x00;
        packet[8] = (byte) 0xE0;
        packet[9] = 0x41;
        packet[12] = 127;
        packet[13] = -127;
        packet[14] = 80;
        notify.setValue(packet);
        final List<NTrackedDevicePose> pushed = new ArrayList<>();
        engine.registerPoseDataListener(new PoseDataListener() {
            @Override
            public void pose(NTrackedDevicePose pose) {
                pushed.add(pose);
            }
        });
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);

        // the left controller's pose is also pushed to the registered listener
        assertEquals(0.5, pushed.get(0).getRot().getZ(), 1e-6);
        JSONObject pose = new JSONObject(engine.getPoseByDeviceTypeString(1));
        assertEquals(0.5, pose.getDouble("rotZ"), 1e-6);
        assertEquals(-0.5, pose.getDouble("rotW"), 1e-6);
        assertEquals(0.0, pose.getDouble("posX"), 1e-6);
        NControllerState state = engine.getControllerStatesByDeviceType(1);
        assertEquals(0x41, state.getButtons());
        assertEquals(1.0, state.getTouchpadAxis().getX(), 1e-6);
        assertEquals(80, engine.getElectricityValueByDeviceType(1));
        assertEquals(4, engine.getElectricityByDeviceType(1));
        // the right controller has sent nothing
        assertEquals(0, engine.getElectricityValueByDeviceType(2));
    }

    @Test
    public void withBluetoothOffTheScanIsRefusedAndNothingConnects() throws Exception {
        shadowOf(adapter).setEnabled(false);
        NearbyBleDevice c1 = new NearbyBleDevice(app, MAC, NAME);

        assertEquals(-200, engine.startScanC1());
        engine.connectC1(MAC);

        assertTrue(shadowOf(c1.device()).getBluetoothGatts().isEmpty());
        assertNull(engine.getC1ConnectedDevice());
    }

    @Test
    public void aHeadsetOfAnAnalyticsPartnerStartsTheMtServiceOnItsFirstPacket() throws Exception {
        PartnerServer partner = new PartnerServer(0, Api.QUERY_SN_PATH);
        String url = Api.BASE_TARGET_URL;
        try {
            partner.addPartner("CHIP-42", 2, "nid-7");
            Api.BASE_TARGET_URL = partner.getUrl();
            System.setProperty("belvonix.hmd.chip", "CHIP-42");
            BluetoothGatt gatt = connectController();
            BluetoothGattCharacteristic notify = gatt.getService(UUID.fromString(BLEConfig.UUID_SERVICE))
                    .getCharacteristic(UUID.fromString(BLEConfig.UUID_CHARACTERISTIC));
            byte[] packet = new byte[15];
            packet[0] = 1;
            notify.setValue(packet);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);

            assertEquals("CHIP-42", partner.awaitQuery(10_000).get(0));
            Intent started = null;
            for (int i = 0; i < 200 && started == null; i++) {
                started = shadowOf(app).getNextStartedService();
                Thread.sleep(25);
            }
            assertNotNull(started);
            assertEquals(MTService.class.getName(), started.getComponent().getClassName());
        } finally {
            System.clearProperty("belvonix.hmd.chip");
            Api.BASE_TARGET_URL = url;
            partner.close();
        }
    }
}
