package com.quavatro.cyvozo.business.login.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The device manager lists the devices the logged-in user has logged in on (data/71_devices.json),
 * and its delete dialog takes one off his list at the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerScreenJobTest extends BackendSupport {
    @Before
    public void startApp() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
    }

    private static View open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceManagerActivity.class);
        return Robolectric.buildActivity(DeviceManagerActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    @Test
    public void theDeviceManagerListsTheUsersDevices() throws InterruptedException {
        logIn(10001);
        View screen = open();

        awaitFrames(() -> shows(screen, "iPhone 15 Pro") && shows(screen, "iPad Air"));
        assertTrue(shows(screen, "Current inke code 10001"));
        // Cai's and Ben's phones are not Ada's
        assertFalse(shows(screen, "OPPO Find X7"));
    }

    @Test
    public void aDeviceDeletedThroughTheDialogLeavesTheUsersListOnlyWhileAnotherUserOnItKeepsIt() throws InterruptedException {
        logIn(10003);
        View screen = open();
        awaitFrames(() -> shows(screen, "OPPO Find X7") && shows(screen, "vivo X100"));

        // the first row's more button opens the delete dialog; its button removes the phone
        ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.img_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_tex).performClick();
        awaitFrames(() -> !shows(screen, "OPPO Find X7"));
        assertTrue(shows(screen, "Xiaomi 14") && shows(screen, "vivo X100"));

        // the back end keeps it gone from Cai's list
        View again = open();
        awaitFrames(() -> shows(again, "Xiaomi 14"));
        assertFalse(shows(again, "OPPO Find X7"));

        // Ben logged in on that phone too, and his list keeps it
        logIn(10002);
        View bens = open();
        awaitFrames(() -> shows(bens, "HUAWEI Mate 60") && shows(bens, "OPPO Find X7"));
    }
}
