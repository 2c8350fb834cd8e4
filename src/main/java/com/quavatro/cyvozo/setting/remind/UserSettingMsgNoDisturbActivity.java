/*
 * Hosts the notification settings page as a single swipe-back page: handleIntent shows
 * UserNotifyView with no arguments, and the create and destroy overrides only call the superclass.
 */
package com.quavatro.cyvozo.setting.remind;

import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.setting.remind.ui.UserNotifyView;

public class UserSettingMsgNoDisturbActivity extends OnePageSwipebackActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void handleIntent() {
        showPage(UserNotifyView.class, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
