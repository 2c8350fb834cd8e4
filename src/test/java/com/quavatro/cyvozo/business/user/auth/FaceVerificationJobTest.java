package com.quavatro.cyvozo.business.user.auth;

import static com.quavatro.phonevr.host.BackendSupport.logIn;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.quavatro.cyvozo.business.user.auth.tencent.verifyface.TencentUserAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Face verification started with a faceId: the SDK logs in with the order and sign, runs the check
 * and, as no liveness engine is present, the manager reports a failed verification, never a
 * verified one.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceVerificationJobTest {

    @Test
    public void aVerificationWithoutALivenessEngineIsReportedAsFailed() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        // The manager sends the device's last location with the request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        logIn(10003);
        Robolectric.buildActivity(Activity.class).setup();

        TencentUserAuthManager manager = new TencentUserAuthManager("Zhang San", "11010519491231002X", "");
        int[] outcome = new int[2];
        manager.setVerifyStateListener(new TencentUserAuthManager.VerifyStateListener() {
            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void onVerifySuccess() {
                outcome[0]++;
            }

            @Override
            public void onVerifyFailed() {
                outcome[1]++;
            }
        });

        manager.openCloudFaceService2("app-1", "order-1", "sign-1", "face-1");
        ShadowLooper.idleMainLooper();

        assertEquals(0, outcome[0]);
        assertEquals(1, outcome[1]);
    }
}
