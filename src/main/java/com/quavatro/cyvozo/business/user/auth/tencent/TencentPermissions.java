package com.quavatro.cyvozo.business.user.auth.tencent;

import android.Manifest;

/**
 * The permissions face verification needs, in the order camera, audio, phone.
 */
public final class TencentPermissions {

    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};

    private TencentPermissions() {
    }
}
