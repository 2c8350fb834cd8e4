/*
 * Hosts the record list page: it reads a source tag and a user id from the launching Intent, shows
 * RecordListView with them and sends a page-show tracking event. It also handles camera and
 * microphone permission results for request code 1103. A grant posts a PermissionEvent, and a
 * denial opens a settings dialog.
 */
package com.quavatro.cyvozo.record.list;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.permission.PermissionEvent;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserLiveShow;
import com.quavatro.cyvozo.record.list.view.RecordListView;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RecordListActivity extends OnePageSwipebackActivity implements PermissionHelper.PermissionCallbacks {
    /**
     * Intent extra key for the string copied into ViewParam.action. RecordListView branches on
     * values such as "uc" and "otheruc".
     */
    public static final String FROM = "RECORD_LIST_FROM";
    /**
     * Intent extra key for the int user id. A missing extra yields 0.
     */
    public static final String USER_ID = "USER_ID";
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the page from the new Intent, so a reused instance shows the new source and
        // user instead of the old ones.
        loadFromIntent(intent);
    }

    @Override
    protected void handleIntent() {
        loadFromIntent(getIntent());
    }

    private void loadFromIntent(Intent intent) {
        ViewParam param = new ViewParam();
        param.action = intent.getStringExtra(FROM);
        // userId must be stored in the field before trackPageShow runs, because that method reads
        // the field rather than a parameter.
        userId = intent.getIntExtra(USER_ID, 0);
        // The int is boxed to Integer. RecordListView casts param.data back to Integer, so it must
        // stay an int here.
        param.data = userId;
        this.showPage(RecordListView.class, param);
        trackPageShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Results for any other request code are ignored.
        if (requestCode != 1103)
            return;

        if (perms.contains(Manifest.permission.CAMERA) || perms.contains(Manifest.permission.RECORD_AUDIO)) {

            // The event is posted only once both the camera and the microphone are held.
            if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
                EventBus.getDefault().post(new PermissionEvent(requestCode));
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode != 1103)
            return;

        if (perms.contains(Manifest.permission.CAMERA) || perms.contains(Manifest.permission.RECORD_AUDIO)) {
            // Opens a dialog that offers the permission settings, with a message built for the
            // whole RECORD_PERMISSIONS set.
            PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.RECORD_PERMISSIONS), "取消", false);
        }
    }

    private void trackPageShow() {
        TrackUserLiveShow event = new TrackUserLiveShow();
        event.obj_uid = String.valueOf(userId);
        TrackDispatcher dispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        // Tracking is skipped silently when no TrackDispatcher is registered.
        if (dispatcher != null) {
            dispatcher.sendTrackData(event);
        }
    }
}
