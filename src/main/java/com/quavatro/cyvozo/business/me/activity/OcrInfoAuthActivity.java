/*
 * Hosts the OCR identity check page and routes runtime permission results for it. startActivity
 * stores the caller's source tag, handleIntent forwards it in the page extras to OcrInfoAuthView,
 * and permission results come back through PermissionHelper; granting camera, audio recording and
 * phone state submits the check, while denying any of them shows a settings dialog.
 */
package com.quavatro.cyvozo.business.me.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.me.view.auth.OcrInfoAuthView;
import com.quavatro.cyvozo.business.user.auth.tencent.TencentPermissions;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;

import java.util.List;

@StatusBarStyle
public class OcrInfoAuthActivity extends OnePageSwipebackActivity implements PermissionHelper.PermissionCallbacks {
    public static final String FROM = "from";
    public static final String TAG = "OcrInfoAuthActivity";

    public static void startActivity(Context context, String from) {
        Intent intent = new Intent(context, OcrInfoAuthActivity.class);
        intent.putExtra(FROM, from);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void handleIntent() {
        ViewParam vp = new ViewParam();
        vp.extras = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            vp.extras.putString(FROM, intent.getStringExtra(FROM));
        }

        showPage(OcrInfoAuthView.class, vp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the page shown by showPage once the activity is destroyed.
        if (currentView != null) {
            currentView.release();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        IKLog.verbose(TAG, "onPermissionsGranted: ");
        if (perms != null) {
            for (String perm : perms) {
                IKLog.verbose(TAG, "onPermissionsGranted: " + perm);
            }

            // All three must be in this one granted list; e.g. CAMERA and RECORD_AUDIO without
            // READ_PHONE_STATE submits nothing. The cast relies on handleIntent having shown
            // OcrInfoAuthView.
            if (perms.contains(Manifest.permission.CAMERA) && perms.contains(Manifest.permission.RECORD_AUDIO) && perms.contains(Manifest.permission.READ_PHONE_STATE)) {
                ((OcrInfoAuthView) currentView).submitAuth();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        IKLog.verbose(TAG, "onPermissionsDenied: ");
        if (perms != null) {
            for (String perm : perms) {
                IKLog.verbose(TAG, "onPermissionsDenied: " + perm);
            }

            // Any one of the three being denied is enough to show the dialog; the requestCode is
            // ignored here as in the granted case.
            if (perms.contains(Manifest.permission.CAMERA) || perms.contains(Manifest.permission.RECORD_AUDIO) || perms.contains(Manifest.permission.READ_PHONE_STATE)) {
                PermissionManager.showPermissionSettingDialog(this, buildPermissionMessage(), "取消", false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw results to PermissionHelper, passing this activity as the receiver of the
        // granted and denied callbacks.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private static String buildPermissionMessage() {
        // Rechecks current state instead of using the denied list: starting from the resource
        // prefix, it appends the camera, recording and phone labels for indexes 0, 1 and 2 of
        // TencentPermissions.PERMISSIONS that are not held, then a closing please-allow. E.g. with
        // only index 2 missing, the message is the prefix, the phone label and the closing phrase.
        String requestPermission = AppContext.getString(R.string.apply_for_permission);
        if (!PermissionHelper.hasPermissions(TencentPermissions.PERMISSIONS[0])) {
            requestPermission += "相机权限，";
        }
        if (!PermissionHelper.hasPermissions(TencentPermissions.PERMISSIONS[1])) {
            requestPermission += "录音权限，";
        }
        if (!PermissionHelper.hasPermissions(TencentPermissions.PERMISSIONS[2])) {
            requestPermission += "电话权限，";
        }
        requestPermission += "请允许";
        return requestPermission;
    }
}
