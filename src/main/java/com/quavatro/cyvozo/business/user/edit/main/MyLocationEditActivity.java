/*
 * Opens a swipe-back screen with one page, which hosts the location editor view. The static
 * launcher first records a user-footprint tracking event, then starts the activity with an int
 * flag. handleIntent reads that flag back into ViewParam.index before it shows the page.
 */
package com.quavatro.cyvozo.business.user.edit.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.user.edit.infoedit.MyLocationEditView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserFootprint;

public class MyLocationEditActivity extends OnePageSwipebackActivity {

    /**
     * 用户id
     */
    public static String IS_SELF = "is_self";

    /**
     * 进入我的地区编辑页面
     */
    public static void gotoMyLocationEditActivity(Context context, int isSelf) {

        TrackUserFootprint trackUserFootprint = new TrackUserFootprint();
        // The int flag is stored as the footprint's object id in text form, so isSelf 1 becomes
        // "1".
        trackUserFootprint.obj_uid = String.valueOf(isSelf);
        RoomTracker.track(trackUserFootprint);

        Intent intent = new Intent(context, MyLocationEditActivity.class);
        intent.putExtra(IS_SELF, isSelf);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void handleIntent() {
        ViewParam param = new ViewParam();

        // With no intent, or with no extra under IS_SELF, the page gets index 0.
        if (getIntent() == null) {
            param.index = 0;
        } else {
            param.index = getIntent().getIntExtra(IS_SELF, 0);
        }

        showPage(MyLocationEditView.class, param);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
