package com.quavatro.phonevr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Intent;

import com.belvonix.core.sdk.NCoreEngine;
import com.quavatro.cyvozo.launcher.ui.RecommendDialog;
import com.quavatro.phonevr.host.NearbyBleDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The launcher: the one-time recommend dialog, the button into the VR player, and the controller
 * scan once the dialog is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void releaseTheEngine() throws Exception {
        // The headset engine is a process-wide singleton that keeps the activity it was made with;
        // the next test starts a fresh one.
        Field instance = NCoreEngine.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((NCoreEngine) instance.get(null)).releaseSDK();
            instance.set(null, null);
        }
    }

    @Test
    public void theConfirmedDialogConnectsTheControllerInRange() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        NearbyBleDevice controller = new NearbyBleDevice(app, "AA:BB:CC:DD:EE:01", "NOLO_Controller_EE01");
        assertEquals(1, controller.advertise());
        assertEquals(1, controller.acceptConnections().size());
        ShadowLooper.idleMainLooper();

        // the launcher's own callbacks hear the scan result and the connection
        assertTrue(logged("onScanResult bleBean = NOLO_Controller_EE01"));
        assertTrue(logged("蓝⽛已连接 s = AA:BB:CC:DD:EE:01"));
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("zb123").stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void theRecommendDialogShowsUntilItIsConfirmedOnce() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecommendDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());

        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theVrButtonOpensTheVrPlayer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.bt_gotoVR).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
    }
}
