/*
 * Checks and requests Android runtime permissions for a caller that must be an Activity or
 * Fragment implementing PermissionCallbacks. It also splits the platform's result arrays into
 * granted and denied lists. A request goes from requestPermissions to
 * requestPermissionsWithRationale, which validates the caller with checkCaller and then calls
 * requestRuntimePermissions. The platform delivers the outcome to the caller, which passes it and
 * itself to onRequestPermissionsResult so the matching callbacks fire. The helper keeps no state
 * of its own, and hasPermissions reads grant state through the application context.
 */
package com.quavatro.cyvozo.base.utils.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quavatro.cyvozo.base.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Stops at the first permission that is not granted, and returns true for an empty argument
     * list because the loop never runs.
     */
    public static boolean hasPermissions(String... perms) {
        // Before API 23 (M), permissions are granted at install time, so everything counts as
        // held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String perm : perms) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(AppContext.getContext(), perm) ==
                    PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }

        return true;
    }

    /**
     * Uses the platform's own OK and Cancel string resources as the two button labels.
     */
    public static void requestPermissions(@NonNull Object object,
                                          @NonNull String rationale,
                                          int requestCode,
                                          @NonNull String... perms) {
        requestPermissionsWithRationale(object, rationale, android.R.string.ok, android.R.string.cancel, requestCode, perms);
    }

    public static void requestPermissionsWithRationale(@NonNull Object object,
                                                       @NonNull String rationale,
                                                       @StringRes int positiveButton,
                                                       @StringRes int negativeButton,
                                                       int requestCode,
                                                       @NonNull String... perms) {
        // Throws IllegalArgumentException for a wrong caller before the cast below runs, so that
        // cast cannot fail.
        checkCaller(object);
        PermissionCallbacks callbacks = (PermissionCallbacks) object;

        boolean shouldShowRationale = false;
        // Becomes true if any permission needs a rationale. Once it is true, the || short-circuits
        // and the remaining permissions are not queried.
        for (String perm : perms) {
            shouldShowRationale = shouldShowRationale || shouldShowRationale(object, perm);
        }

        // Only an Activity or support Fragment caller actually gets a request; a framework
        // Fragment passes checkCaller but nothing is requested.
        requestRuntimePermissions(object, perms, requestCode);
    }

    /**
     * The caller is expected to forward its platform result here. permissions and grantResults are
     * read pairwise by index, so grantResults must be at least as long as permissions.
     */
    public static void onRequestPermissionsResult(int requestCode,
                                                  @NonNull String[] permissions,
                                                  @NonNull int[] grantResults,
                                                  @NonNull Object object) {
        checkCaller(object);

        PermissionCallbacks callbacks = (PermissionCallbacks) object;

        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        // Each callback fires only for a non-empty list, so a mixed result calls both, with
        // granted first.
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }

        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }

        if (!granted.isEmpty() && denied.isEmpty()) {
            // every requested permission was granted; nothing more to do
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRationale(Object object, String perm) {
        // Only an Activity is queried, so any Fragment caller always gets false.
        if (object instanceof Activity)
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
        else
            return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void requestRuntimePermissions(Object object, String[] perms, int requestCode) {
        checkCaller(object);

        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        }
    }

    /**
     * Accepts an Activity or support Fragment on any API level, and a framework
     * android.app.Fragment only on API 23 or later. The object must also implement
     * PermissionCallbacks.
     */
    private static void checkCaller(Object object) {
        boolean isActivity = object instanceof Activity;
        boolean isSupportFragment = object instanceof Fragment;
        boolean isAppFragment = object instanceof android.app.Fragment;
        boolean isMinSdkM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        // For example, a framework Fragment on API 22 gets the SDK message, while a plain Object
        // gets the generic one.
        if (!isSupportFragment && !isActivity && !(isAppFragment && isMinSdkM)) {
            if (isAppFragment) {
                throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            }
            throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
        }

        if (!(object instanceof PermissionHelper.PermissionCallbacks))
            throw new IllegalArgumentException("Caller must implement PermissionCallbacks.");
    }

    /**
     * Extends the AndroidX result callback, so an implementer also receives the raw
     * onRequestPermissionsResult call, which it can hand to this helper.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

}
