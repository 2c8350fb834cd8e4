/*
 * Host activity for the ID card upload page. It asks for the photo permissions when they are
 * missing, and it shows UploadIdCardView with the user's name taken from the launching intent.
 * Permission results are passed to PermissionHelper with this activity as the callback target. A
 * denial opens a dialog that points the user to the permission settings.
 */
package com.quavatro.cyvozo.business.commercial.gain.idauth.ui;

import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;

import java.util.List;

/**
 * 上传身份证信息
 */
public class UploadIdCardActivity extends OnePageSwipebackActivity implements PermissionHelper.PermissionCallbacks {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 检查权限
        if (!PermissionHelper.hasPermissions(PermissionManager.PHOTO_PERMISSIONS)) {
            // Request code 100 is passed back in the result callbacks, which here ignore it.
            PermissionHelper.requestPermissions(this, AppContext.getString(R.string.apply_for_permission),
                    100, PermissionManager.PHOTO_PERMISSIONS);
        }
    }

    @Override
    protected void handleIntent() {
        String name = getIntent().getStringExtra("name");

        ViewParam param = new ViewParam();
        Bundle data = new Bundle();
        // Forwarded as the "name" extra that UploadIdCardView reads back in initView. A missing
        // intent extra arrives there as null.
        data.putCharSequence("name", name);
        param.extras = data;
        showPage(UploadIdCardView.class, param);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial, whatever the request code or list of permissions, leads to the settings
        // dialog.
        PermissionManager.showPermissionSettingDialog(this, AppContext.getString(R.string.apply_for_photo_permission),
                "取消", true);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
