/*
 * Hosts the recent-area choice page in a swipe-back activity. handleIntent forwards the launching
 * intent's extras to RecentChoiceAreaView through a ViewParam. The open and close transitions
 * slide the page vertically. Runtime permission results are routed through PermissionHelper, so
 * that a grant asks the current page to relocate.
 */
package com.quavatro.cyvozo.business.choice.area;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.choice.area.view.RecentChoiceAreaView;

import java.util.List;

public class RecentChoiceAreaActivity extends OnePageSwipebackActivity implements PermissionHelper.PermissionCallbacks {

    @Override
    protected void handleIntent() {
        Intent intent = getIntent();

        ViewParam param = new ViewParam();
        // Extras are null when the intent carries none, and they are passed on as they are.
        param.extras = intent.getExtras();

        showPage(RecentChoiceAreaView.class, param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //FROM TOP
        overridePendingTransition(R.anim.top_to_bottom, R.anim.empyt_anim);
    }

    @Override
    public void finish() {
        super.finish();

        // This call comes after super.finish() so that the exit animation replaces the default
        // transition for this close.
        overridePendingTransition(R.anim.empyt_anim, R.anim.top_bottom_close);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The instanceof check skips the relocation when another page is showing or when
        // currentView is null.
        if (currentView instanceof RecentChoiceAreaView) {
            ((RecentChoiceAreaView) currentView).triggerRelocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
