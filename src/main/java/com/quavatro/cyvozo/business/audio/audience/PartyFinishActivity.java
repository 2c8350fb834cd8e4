/*
 * Shows the end-of-party screen for a room. Callers go through startActivity, which packs the
 * RoomInfo into the intent as a Serializable under ROOM_INFO. handleIntent reads it back and
 * closes the activity if it is missing or its id is below 1. Otherwise it hands the same RoomInfo,
 * under the same key, to PartyFinishView through a ViewParam passed to showPage.
 */
package com.quavatro.cyvozo.business.audio.audience;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.audio.audience.finish.PartyFinishView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;

/**
 * 直播结束页Activity.
 */
@StatusBarStyle
public class PartyFinishActivity extends OnePageSwipebackActivity {

    /**
     * Only set once handleIntent has found a valid room; stays null when the activity closes
     * early.
     */
    private ViewParam viewParam;

    public static final String ROOM_INFO = "room_info";

    public static void startActivity(Context context, RoomInfo roomInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ROOM_INFO, roomInfo);
        Intent intent = new Intent(context, PartyFinishActivity.class);
        intent.putExtras(bundle);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void handleIntent() {

        StatusBarUtil.apply(this);

        Intent intent = getIntent();
        RoomInfo roomInfo = (RoomInfo) intent.getSerializableExtra(ROOM_INFO);
        // An id of 0 or less counts as invalid, so a RoomInfo with id 0 closes the page without
        // showing anything; the return keeps showPage from running on a finishing activity.
        if (roomInfo == null || roomInfo.id < 1) {
            finish();
            return;
        }

        viewParam = new ViewParam();
        viewParam.extras = new Bundle();
        viewParam.extras.putSerializable(ROOM_INFO, roomInfo);

        showPage(PartyFinishView.class, viewParam);
    }
}
