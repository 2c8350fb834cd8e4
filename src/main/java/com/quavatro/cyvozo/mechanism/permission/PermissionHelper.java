package com.quavatro.cyvozo.mechanism.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.quavatro.cyvozo.base.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions the app's features ask for, chiefly the location: whether they are held, asking
 * for them, and the system settings pages where the user turns them (or the location service) on.
 */
public final class PermissionHelper {

    /** The request code of the location permission request. */
    public static final int REQUEST_LOCATION = 0x1001;

    /** Precise and approximate location; checkPermission takes an index into this. */
    public static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /** Taking a picture for a room cover. */
    public static final String[] cameraPermissions = {Manifest.permission.CAMERA};
    /** Voice matching. */
    public static final String[] MATCH_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    /** Publishing a feed with pictures or a video. */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionHelper() {
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for locationPermissions[index]. */
    public static int checkPermission(int index) {
        return AppContext.getContext().checkSelfPermission(locationPermissions[index]);
    }

    /** True when the precise or the approximate location may be read. */
    public static boolean hasLocationPermission() {
        return checkPermission(0) == PackageManager.PERMISSION_GRANTED
                || checkPermission(1) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the device's location service is on. */
    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }

    /** True on systems where permissions are granted at run time (Android 6 and later). */
    public static boolean isPermissionCheckRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** True when the location permission can still be asked for: it is run-time and not held. */
    public static boolean canRequestPermission() {
        return isPermissionCheckRequired() && !hasLocationPermission();
    }

    /** The permissions of the list that are not held, in their order. */
    public static String[] findDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /** Asks for the location permission; only a page (an Activity) can ask. */
    public static void requestLocationPermission(Context context) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, locationPermissions, REQUEST_LOCATION);
        }
    }

    /** Opens the app's page of the system settings, where its permissions are turned on. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    /** Opens the system settings of the location service. */
    public static void openLocationSettings(Context context) {
        start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
