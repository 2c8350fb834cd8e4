package com.quavatro.cyvozo.mechanism.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.meelivevideo.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import torviNor.widget.dialog.InkeDialogTwoButton;

/**
 * The permission groups the features ask for, which of them are not held yet, the text that tells
 * the user what a denied group is for, and the dialog that leads from a denial to the app's page of
 * the system settings.
 */
public final class PermissionManager {

    /** Taking a picture or filming without sound. */
    public static final String[] CAMERA_PERMISSIONS = PermissionHelper.cameraPermissions;
    /** Speaking: voice messages, calls, audio rooms and audio link mic. */
    public static final String[] AUDIO_PERMISSIONS = PermissionHelper.MATCH_PERMISSIONS;
    /** Picture and sound: going live, recording a video, video link mic. */
    public static final String[] RECORD_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /** Taking a picture and keeping it: covers and identity cards. */
    public static final String[] PHOTO_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** Precise and approximate location. */
    public static final String[] LOCATION_PERMISSIONS = PermissionHelper.locationPermissions;

    private PermissionManager() {
    }

    /** Makers whose systems manage app permissions themselves, apart from Android's run-time checks. */
    private static final String[] CUSTOM_ROM_MAKERS = {"xiaomi", "huawei", "honor", "oppo", "vivo", "meizu"};

    /** True on a maker's own system (see CUSTOM_ROM_MAKERS), where the held permission is checked directly. */
    public static boolean isCustomRom() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(java.util.Locale.ROOT);
        for (String custom : CUSTOM_ROM_MAKERS) {
            if (maker.equals(custom)) {
                return true;
            }
        }
        return false;
    }

    /** True when the camera and the microphone may both be used. */
    public static boolean hasRecordPermissions() {
        return com.quavatro.cyvozo.base.utils.permission.PermissionHelper.hasPermissions(RECORD_PERMISSIONS);
    }

    /** The permissions of the list that are not held, in their order (an empty array when all are). */
    public static String[] getDeniedPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null) {
            return new String[0];
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * The text that asks the user to turn the given permissions on in the settings, naming what each
     * is used for (camera, microphone, storage, location), each named once.
     */
    public static String getPermissionMessage(Context context, String... permissions) {
        Set<String> names = new LinkedHashSet<>();
        for (String permission : permissions) {
            int name = permissionName(permission);
            if (name != 0) {
                names.add(context.getString(name));
            }
        }
        return context.getString(R.string.permission_denied_tip,
                TextUtils.join(context.getString(R.string.permission_name_separator), names));
    }

    private static int permissionName(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return R.string.permission_name_camera;
            case Manifest.permission.RECORD_AUDIO:
                return R.string.permission_name_audio;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return R.string.permission_name_storage;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return R.string.permission_name_location;
            default:
                return 0;
        }
    }

    /**
     * Tells the user why a denied permission is needed; the confirm button opens the app's page of
     * the system settings. cancelText names the other button (the default text when empty); with
     * finishOnCancel the page that asked is closed when the user cancels.
     */
    public static void showPermissionSettingDialog(final Context context, String message, String cancelText,
                                                   final boolean finishOnCancel) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        InkeDialogTwoButton dialog = new InkeDialogTwoButton(context);
        dialog.setContent(message);
        dialog.setCancelText(TextUtils.isEmpty(cancelText) ? AppContext.getString(R.string.rest_cancel) : cancelText);
        dialog.setConfirmText(AppContext.getString(R.string.permission_go_settings));
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.OnButtonClickListener() {
            @Override
            public void onConfirmClick(InkeDialogTwoButton d) {
                d.dismiss();
                PermissionHelper.openAppSettings(context);
            }

            @Override
            public void onCancelClick(InkeDialogTwoButton d) {
                d.dismiss();
                if (finishOnCancel && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        dialog.show();
    }
}
