/*
 * Hosts a single page that fills the container. handleIntent copies the playId extra into a
 * ViewParam bundle and shows MakeFriendMatchView through ViewFactory. The base utils
 * PermissionHelper takes the system permission result and calls back this activity. When request
 * 300 grants every entry of the mechanism PermissionHelper's MATCH_PERMISSIONS, a
 * MakeFriendMatchEvent is posted on the default EventBus. The back button finishes the activity.
 */
package com.quavatro.cyvozo.business.audio.make.friend.match;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.make.friend.match.event.MakeFriendMatchEvent;
import com.quavatro.cyvozo.business.audio.make.friend.match.view.MakeFriendMatchView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MakeFriendMatchActivity extends OnePageSwipebackActivity implements View.OnClickListener, com.quavatro.cyvozo.base.utils.permission.PermissionHelper.PermissionCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepScreenOn();
    }

    @Override
    protected void handleIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;

        ViewParam param = new ViewParam();
        Bundle bundle = new Bundle();
        param.extras = bundle;
        // getExtras() must not be null here; if playId is missing, Bundle.getString stores null.
        bundle.putString("playId", intent.getExtras().getString("playId"));
        showPage(MakeFriendMatchView.class, param);
    }

    @Override
    protected void showPage(Class<?> cls, ViewParam args) {
        if (cls == null)
            return;

        CyvoZoBaseView view = ViewFactory.createView(this, cls, args);
        // currentView is assigned before the null check, so a failed creation leaves it null.
        currentView = view;
        if (view == null)
            return;

        getContainer().addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.onShow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request code 300 is handled; other codes are ignored.
        if (requestCode == 300) {
            // All three checks must pass. Example: if MATCH_PERMISSIONS has two entries and only
            // one is granted, the size is 1, not 2, and no event is posted.
            if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionHelper.MATCH_PERMISSIONS.length
                    && com.quavatro.cyvozo.base.utils.permission.PermissionHelper.hasPermissions(PermissionHelper.MATCH_PERMISSIONS)) {
                EventBus.getDefault().post(new MakeFriendMatchEvent());
            }
        }
    }

    /**
     * A denial posts nothing, so no match event follows.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to PermissionHelper, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        com.quavatro.cyvozo.base.utils.permission.PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
