/*
 * Hosts the profile edit home page and relays activity results, permission results and lifecycle
 * events to it. handleIntent maps the title, source and anchor extras into a ViewParam.
 * onRequestPermissionsResult hands results to PermissionHelper, which calls back
 * onPermissionsGranted or onPermissionsDenied. finish broadcasts an edit-change event, and
 * onDestroy opens the activity page and refreshes RoomHost.
 */
package com.quavatro.cyvozo.business.user.edit.main;

import android.content.Intent;
import android.os.Bundle;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.user.edit.main.view.EditHomePageView;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.imchat.voicesign.VoiceSignManager;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo.SinaWeiboManager;
import com.quavatro.cyvozo.usercenter.R;

import java.util.List;

/**
 * 更新资料页面
 */
public class UserInfoEditActivity extends OnePageSwipebackActivity implements PermissionHelper.PermissionCallbacks {
    /**
     * Request code matched in onPermissionsGranted to trigger the photo capture.
     */
    public static final int REQUEST_PERMISSION_FOR_TAKE_PHOTO = 100;//相机权限
    /**
     * Extra key whose value is read into viewParam.title.
     */
    public static final String TITLE = "transforImageUrlFromLocal";
    public static final String FROM = "from";
    public static final String ANCHOR = "anchor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK returns here, which also skips the Weibo callback below.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Both request codes start a RoomHost countdown with the image capture path and handler.
        // Code 14 passes 14 and code 2035 passes 3.
        switch (requestCode) {
            case 14:
                ServiceLocator.getInstance().getService(RoomHost.class).startCountdown(this, getImageCapturePath(), mHandler, 14);
                break;
            case 2035:
                ServiceLocator.getInstance().getService(RoomHost.class).startCountdown(this, getImageCapturePath(), mHandler, 3);
                break;
        }

        // 微博 SSO 授权回调
        if (requestCode == 32973) {
            // The callback is skipped when the manager holds no SSO handler.
            if (SinaWeiboManager.getInstance().ssoHandler != null) {
                SinaWeiboManager.getInstance().ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops voice signature playback whenever the screen leaves the foreground.
        VoiceSignManager.getInstance().stop3();
    }

    @Override
    protected void handleIntent() {
        ViewParam viewParam = new ViewParam();
        Intent intent = getIntent();
        viewParam.title = intent.getStringExtra(TITLE);
        viewParam.soucreFrom = intent.getStringExtra(FROM);
        // If no anchor extra is present, index is -1.
        viewParam.index = intent.getIntExtra(ANCHOR, -1);
        if( ServiceLocator.getInstance().isDebug()) {
            IKLog.info("title=" + viewParam.title);
        }
        showPage(EditHomePageView.class, viewParam);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the page opening and room refresh happen on every
        // destruction of this screen.
        PageNavigator.openActivityPage(this);
        ServiceLocator.getInstance().getService(RoomHost.class).refresh();
    }

    @Override
    public void onPermissionsGranted(int i, List<String> perms) {
        switch (i) {
        case REQUEST_PERMISSION_FOR_TAKE_PHOTO:
            // The grant only takes a photo when the hosted page is EditHomePageView and both the
            // avatar editor and its portrait dialog exist. Otherwise the grant is ignored.
            if (this.currentView instanceof EditHomePageView) {
                EditHomePageView view = (EditHomePageView) this.currentView;
                if (view.getAvatarEditorView() != null && view.getAvatarEditorView().getPortraitGetDialog() != null) {
                    view.getAvatarEditorView().getPortraitGetDialog().takePhoto();
                }
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onPermissionsDenied(int i, List<String> perms) {
        // Every denial shows the photo-permission settings dialog, whatever the request code.
        PermissionManager.showPermissionSettingDialog(this, AppContext.getString(R.string.apply_for_photo_permission), "\u53d6\u6d88", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if( ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onRequestPermissionsResult");
        }
        // Delegates to PermissionHelper with this as the callback, which routes each result to the
        // grant or deny handler above.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void finish() {
        // Posted before super.finish, so listeners get the edit-change event with a single
        // empty-string argument each time the screen finishes.
        ServiceLocator.getInstance().postEvent("event_edit_user_info_change", new Object[]{""});
        super.finish();
    }
}
