/*
 * Single-page activity that shows a followings or fans list for a user given in the intent. It
 * also relays runtime permission results through PermissionHelper. When location permissions
 * become held, it posts a LocationStatusEvent on the default EventBus; on denial it shows a
 * settings dialog.
 */
package com.quavatro.cyvozo.business.user.list;

import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.user.list.view.UserListView;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.permission.LocationStatusEvent;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserListActivity extends OnePageSwipebackActivity implements
    PermissionHelper.PermissionCallbacks {


  /**
   * Intent extra key for the int user id whose list is shown.
   */
  public static final String USERID = "userid";
  /**
   * Intent extra key for the list type string, such as "type_fans" or "type_follows".
   */
  public static final String FRIEND_TYPE = "friend_type";

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);

  }

  @Override
  protected void handleIntent() {

    String friendType = getIntent().getStringExtra(FRIEND_TYPE);
    // A missing id extra falls back to 0.
    int userId = getIntent().getIntExtra(USERID, 0);

    ViewParam viewParam = new ViewParam();
    viewParam.type = friendType;
    viewParam.data = userId;
    showPage(UserListView.class, viewParam);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    DMGT.backToMain(this);
    if (currentView != null) {
      // Releases the page shown by the base class so its views and child list are released too.
      currentView.release();
    }
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> perms) {
    // Checks the full location permission set, not only the perms just granted, before announcing
    // status 1.
    if (PermissionHelper.hasPermissions(PermissionManager.LOCATION_PERMISSIONS)) {
      EventBus.getDefault().post(new LocationStatusEvent(1));
    }
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {
    PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.LOCATION_PERMISSIONS), "取消",
        false);
  }

  @Override
  public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
    // Forwards the system result to PermissionHelper, which reports back through
    // onPermissionsGranted or onPermissionsDenied.
    PermissionHelper.onRequestPermissionsResult(i, strings, ints, this);
  }

}
