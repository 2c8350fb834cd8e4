/*
 * Shows another user's home page as one swipe-back page. onCreate sets a light status bar with
 * content drawn under it, then registers a share-result listener. handleIntent turns intent extras
 * into a UserModel and a ViewParam, and shows a newly built UserDynamicView. Each share result is
 * toasted and reported with its code and channel name. Permission results for request 1103 either
 * post a PermissionEvent on the default EventBus or open a settings dialog. onDestroy unregisters
 * the listener and calls into LiveNavigator and UserSessionProvider.
 */
package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper.PermissionCallbacks;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserSessionProvider;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.dynamiccomponent.share.ShareChannelNames;
import com.quavatro.cyvozo.dynamiccomponent.utils.ShareResultHandler;
import com.quavatro.cyvozo.dynamiccomponent.view.show.UserDynamicView;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionEvent;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;

import de.greenrobot.event.EventBus;

import java.util.List;

@StatusBarStyle
public class UserHomeActivity extends OnePageSwipebackActivity implements PermissionCallbacks {

    public static final String USERID = "user_id";
    public static final String USER_INFO = "user_info";
    public static final String FROM_PRIVATE_CHAT = "from_private_chat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去除activity标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices keep the
        // default status bar. The no-title feature is requested before super.onCreate because
        // Android rejects requestWindowFeature once content has been set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 亮色状态栏，内容延伸到状态栏下
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        super.onCreate(savedInstanceState);
        // The listener is registered here and removed in onDestroy, so it is live for exactly the
        // activity's lifetime.
        registerEventBus();
        SoLoader.runWhenLoaded(null, this);
    }

    @Override
    protected void handleIntent() {

        Intent intent = getIntent();
        // An id of 0 counts as "no id given", so it never overrides the id carried in the
        // serialized user.
        int userId = intent.getIntExtra(USERID, 0);

        // TO_WHERE stays 0 unless the extra is present, and it reaches the view only through
        // viewParam.extras.
        int toWhere = 0;
        if (intent.hasExtra("TO_WHERE")) {
            toWhere = intent.getIntExtra("TO_WHERE", toWhere);
        }
        UserModel user = (UserModel) getIntent().getSerializableExtra(USER_INFO);

        // A missing user_info extra still gives a usable model. Example: an intent with only
        // user_id=42 yields a new UserModel whose id is 42. When both extras are present, a
        // non-zero user_id replaces the serialized model's id.
        if (user == null) {
            user = new UserModel();
        }

        if (userId != 0) {
            user.id = userId;
        }

        boolean fromPrivateChat = intent.getBooleanExtra(FROM_PRIVATE_CHAT, false);
        String from = intent.getStringExtra("source_from");

        // The ids are logged only in debug builds.
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("userid:" + userId + "fromPrivateChat:" + fromPrivateChat);
        }
        // keep the viewed user id in RoomHost
        ServiceLocator.getInstance().getService(RoomHost.class).setMode(user.id);
        // The shown user goes into data, the private-chat flag into shift and the source string
        // into soucreFrom. These fields are the only ones that carry intent values to
        // UserDynamicView.
        ViewParam viewParam = new ViewParam();
        viewParam.extras = new Bundle();
        viewParam.data = user;
        viewParam.shift = fromPrivateChat;
        viewParam.soucreFrom = from;
        viewParam.extras.putInt("TO_WHERE", toWhere);
        showPage(UserDynamicView.class, viewParam);
    }

    @Override
    protected void showPage(Class<?> toShowView, ViewParam viewParam) {
        // A null class leaves the current page and currentView untouched.
        if (toShowView == null) {
            return;
        }
        // 每次直接创建新的view，而不是复用
        CyvoZoBaseView view = ViewFactory.createView(this, toShowView, viewParam);
        // currentView is assigned before the null check, so a failed creation clears the reference
        // to the previous view.
        currentView = view;
        if (view == null) {
            return;
        }
        setContentView(view);
        // init runs before onShow on the new view, and only after it has become the content view.
        view.init();
        view.onShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The base teardown runs first. Then LiveNavigator.startLoginFlow is called with this
        // activity, the share listener is removed, and
        // UserSessionProvider.releaseUserInfoCompletion is called.
        ServiceLocator.getInstance().getService(LiveNavigator.class).startLoginFlow(this);
        unregisterEventBus();
        ServiceLocator.getInstance().getService(UserSessionProvider.class).releaseUserInfoCompletion();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**************************************** 监听 ShareResultObserver事件 **************************************************/
    /**
     * 分享消息回调
     */
    private final ShareResultObserver listener = result -> {
        // The listener is kept in a field so the same instance can be passed to both register and
        // unregister.
        onShareEvent(result);
    };

    /**
     * Code 0 is reported as success with an empty extra, and any other code is reported with
     * result.extra. Example: code -1 is reported as "-1" with its extra text and the channel name
     * from ShareChannelNames.
     */
    private static void onShareEvent(ShareResult result) {
        ShareResultHandler.showShareResultToast(result);
        int retCode = result.code;
        String channelName = ShareChannelNames.getChannelName(result.platform);
        // 埋点上报
        if (retCode == 0) {
            // 分享成功
            DynamicTrackReporter.reportShareResult(String.valueOf(retCode), "", channelName);
        } else {
            // 分享失败
            DynamicTrackReporter.reportShareResult(String.valueOf(retCode), result.extra, channelName);
        }
    }

    private void registerEventBus() {
        ShareResultCenter.register(listener);
    }

    private void unregisterEventBus() {
        ShareResultCenter.unregister(listener);
    }
    /**************************************** 监听 ShareResultObserver事件 **************************************************/
    /**************************************** 获取相机权限相关 **************************************************/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
        // The result is handed to PermissionHelper with this activity as the PermissionCallbacks.
        com.quavatro.cyvozo.base.utils.permission.PermissionHelper.onRequestPermissionsResult(requestCode, perms, results, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request code 1103 is handled here. Results for other codes are ignored by both
        // callbacks.
        if (requestCode != 1103) {
            return;
        }
        if (perms.contains(Manifest.permission.CAMERA) || perms.contains(Manifest.permission.RECORD_AUDIO)) {
            // The event is posted only when every entry of CAMERA_PERMISSIONS is now held.
            // Granting camera while another permission in that set is still missing posts nothing.
            if (com.quavatro.cyvozo.base.utils.permission.PermissionHelper.hasPermissions(PermissionManager.CAMERA_PERMISSIONS)) {
                EventBus.getDefault().post(new PermissionEvent(requestCode));
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode != 1103) {
            return;
        }
        if (perms.contains(Manifest.permission.CAMERA) || perms.contains(Manifest.permission.RECORD_AUDIO)) {
            // Denying camera or audio opens the settings dialog with the RECORD_PERMISSIONS
            // message and a cancel button.
            PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.RECORD_PERMISSIONS), "取消", false);
        }
    }

    /**************************************** 获取相机权限相关 **************************************************/

}
