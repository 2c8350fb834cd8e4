/*
 * Hosts FmHallView and routes launch parameters to it. The startActivity overloads build an intent
 * carrying a tab key, a source and a private-FM flag. handleIntent and onNewIntent copy these
 * extras into a ViewParam bundle; onNewIntent replaces a hall view already on screen. The activity
 * also forwards runtime permission results through PermissionHelper, resumes room creation on the
 * hall view when request 101 is granted, sets PrivateFmPresenter.stopOnPause on back press and
 * releases the hall view's adapter when destroyed.
 */
package com.quavatro.cyvozo.business.fm.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.private_fm.presenter.PrivateFmPresenter;

import java.util.List;

public class FmHallActivity extends OnePageSwipebackActivity implements PermissionHelper.PermissionCallbacks {

    public static final String TAB_KEY_FM = "0042019073107732";

    public static void startActivity(Context context, String tab_key, String from, boolean needPlayPrivateFm) {
        Intent intent = new Intent(context, FmHallActivity.class);
        intent.putExtra("TAB_KEY", tab_key);
        intent.putExtra("from", from);
        intent.putExtra("NEED_PLAY_PRIVATE_FM", needPlayPrivateFm);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void startActivity(Context context, String tab_key, String from) {
        startActivity(context, TAB_KEY_FM, from, false);
    }

    /**
     * Shorthand that opens the TAB_KEY_FM tab without private FM playback.
     */
    public static void startActivity(Context context, String from) {
        startActivity(context, TAB_KEY_FM, from);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        ViewParam param = new ViewParam();
        param.extras = new Bundle();
        param.extras.putString("TAB_KEY", intent.getStringExtra("TAB_KEY"));
        param.extras.putString("from", intent.getStringExtra("from"));
        // A missing flag defaults to false.
        param.extras.putBoolean("NEED_PLAY_PRIVATE_FM", intent.getBooleanExtra("NEED_PLAY_PRIVATE_FM", false));

        ViewGroup container = getContainer();
        // The new page is shown only if an old hall view is found; otherwise the new intent's
        // extras are ignored.
        View hallView = findViewById(R.id.fm_hall_view);
        if (hallView != null) {
            // The old view is removed first so the container holds only one view with this id.
            container.removeView(hallView);
            showPage(FmHallView.class, param);
        }
    }

    @Override
    protected void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        ViewParam param = new ViewParam();
        param.extras = new Bundle();
        param.extras.putString("TAB_KEY", intent.getStringExtra("TAB_KEY"));
        param.extras.putString("from", intent.getStringExtra("from"));
        param.extras.putBoolean("NEED_PLAY_PRIVATE_FM", intent.getBooleanExtra("NEED_PLAY_PRIVATE_FM", false));
        showPage(FmHallView.class, param);
    }

    @Override
    public void onBackPressed() {
        // The static flag is set before super, so it is already in place when the activity starts
        // to leave.
        PrivateFmPresenter.stopOnPause = true;
        super.onBackPressed();
    }

    /**
     * Filled lazily, either when a permission is granted or by lookup in onDestroy.
     */
    FmHallView hallView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hallView == null) {
            // The view is looked up only if no permission callback has cached it yet.
            hallView = (FmHallView) findViewById(R.id.fm_hall_view);
        }
        if (hallView != null) {
            hallView.releaseAdapter();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request code 101 resumes room creation; other granted requests are ignored.
        if (101 == requestCode) {
            hallView = (FmHallView) findViewById(R.id.fm_hall_view);
            if (hallView != null) {
                hallView.checkPermissionAndCreateRoom();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Hands the raw results to PermissionHelper with this activity as the callbacks target,
        // which leads to onPermissionsGranted or onPermissionsDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, FmHallActivity.this);
    }

    /**
     * A denial is ignored, so room creation simply does not continue.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
