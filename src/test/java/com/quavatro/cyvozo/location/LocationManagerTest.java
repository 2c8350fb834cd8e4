package com.quavatro.cyvozo.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** A location request is answered once with the device's fix, or refused without the permission. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationManagerTest {

    private Application app;
    private ShadowLocationManager system;
    private LocationInfo located;
    private int failedCode;
    private int successCount;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationSuccess(LocationInfo locationInfo) {
            located = locationInfo;
            successCount++;
        }

        @Override
        public void onLocationFailed(int errorCode, String errorMessage) {
            failedCode = errorCode;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ServiceLocator.getInstance().init(app);
        system = shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        system.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void requestIsAnsweredOnceWithTheFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(LocationManager.getInstance().shouldLocate());

        LocationManager.getInstance().requestLocation("test", listener);
        assertFalse(LocationManager.getInstance().shouldLocate());
        system.simulateLocation(fix(39.9, 116.4));
        ShadowLooper.idleMainLooper();
        system.simulateLocation(fix(31.2, 121.5));
        ShadowLooper.idleMainLooper();

        assertEquals(1, successCount);
        assertEquals(39.9, Double.parseDouble(located.latitude), 1e-6);
        assertEquals(116.4, Double.parseDouble(located.longitude), 1e-6);
        assertTrue(LocationManager.getInstance().isLocationAvailable());
    }

    @Test
    public void stoppedRequestIsNotAnswered() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        LocationManager.getInstance().requestLocation("test", listener);
        LocationManager.getInstance().stopLocation("test");
        system.simulateLocation(fix(39.9, 116.4));
        ShadowLooper.idleMainLooper();

        assertNull(located);
    }

    @Test
    public void requestWithoutPermissionFails() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        assertFalse(LocationManager.getInstance().isLocationEnabled());
        LocationManager.getInstance().requestLocation("test", listener);

        assertEquals(LocationManager.ERROR_NO_PERMISSION, failedCode);
        assertNull(located);
        assertFalse(LocationManager.getInstance().isLocationAvailable());
    }
}
