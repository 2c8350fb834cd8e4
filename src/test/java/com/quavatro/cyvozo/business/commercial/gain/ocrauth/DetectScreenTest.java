package com.quavatro.cyvozo.business.commercial.gain.ocrauth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect.NewDetectActivity;
import com.quavatro.phonevr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The ID card detect screen of the real-name check: it opens on the camera's preview area (the
 * card detector is a native library, absent here, so no card is found), and its back button
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectScreenTest {

    @Test
    public void theDetectScreenOpensOnTheCameraAndBackClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<NewDetectActivity> controller = Robolectric.buildActivity(NewDetectActivity.class).setup();
        NewDetectActivity activity = controller.get();
        ShadowLooper.idleMainLooper();

        assertNotNull(activity.findViewById(R.id.cameraViewContainer));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
