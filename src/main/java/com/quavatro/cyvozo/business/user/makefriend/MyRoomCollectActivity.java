/*
 * Single-page activity that hosts RoomCollectView and relays runtime permission results to it
 * through PermissionHelper.
 */
package com.quavatro.cyvozo.business.user.makefriend;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.user.makefriend.view.RoomCollectView;

import java.util.List;

public class MyRoomCollectActivity extends OnePageSwipebackActivity implements PermissionHelper.PermissionCallbacks {


    @Override
    protected void handleIntent() {
        ViewParam param = new ViewParam();
        showPage(RoomCollectView.class, param);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (CollectionUtils.isEmpty(perms)) {
            return;
        }
        // Only a non-empty list of granted permissions reaches the view, and only when the page on
        // screen is a RoomCollectView; that page then runs its storage permission check again.
        if (currentView == null || !(currentView instanceof RoomCollectView)) {
            return;
        }
        RoomCollectView collectView = (RoomCollectView) currentView;
        collectView.checkStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper gets this activity as its callback target, which is how
        // onPermissionsGranted and onPermissionsDenied get called.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Denied permissions produce no action.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
