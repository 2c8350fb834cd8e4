package com.quavatro.cyvozo.mechanism.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * The permission sets of the live rooms (the mic for a link, the camera for a chat picture), the
 * texts that say why they are needed, and the dialog that sends the user to the app's settings once
 * they were refused.
 */
public final class AppPermissions {

    /** Speaking on a link mic. */
    public static final String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};
    /** Taking a picture in a room. */
    public static final String[] cameraPermissions = {Manifest.permission.CAMERA};

    private AppPermissions() {
    }

    public static String getAudioRationale(Context context) {
        return context.getString(R.string.permission_audio_rationale);
    }

    public static String getCameraRationale(Context context) {
        return context.getString(R.string.permission_camera_rationale);
    }

    /** The permissions of the list that are not held, in their order. */
    public static String[] getMissingPermissions(Context context, String... permissions) {
        return PermissionHelper.findDeniedPermissions(context, permissions);
    }

    /**
     * Tells why the refused permissions are needed; the positive button opens the app's settings
     * page, the other one (cancelText) closes the dialog. cancelable says whether back or a touch
     * outside closes it too.
     */
    public static void showPermissionRationale(Activity activity, String rationale, String cancelText, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(R.string.permission_open_settings, (dialog, which) -> PermissionHelper.openAppSettings(activity))
                .setNegativeButton(cancelText, (dialog, which) -> dialog.dismiss())
                .setCancelable(cancelable)
                .show();
    }
}
