/*
 * Swipe-back single-page activity that, when handling its intent, shows DeviceManagerView with a
 * null second argument.
 */
package com.quavatro.cyvozo.business.login.ui;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.business.login.ui.view.DeviceManagerView;

public class DeviceManagerActivity extends OnePageSwipebackActivity {

    @Override
    protected void handleIntent() {
        showPage(DeviceManagerView.class, null);
    }
}
