/*
 * Opens a single channel page inside its own swipe-back activity. The launching intent must carry
 * a tab key and a title. These two values and the bottom-tab flag are repacked into a ViewParam
 * bundle, which showPage passes to HomeHallChannelView.
 */
package com.quavatro.cyvozo.business.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.main.channel.view.HomeHallChannelView;

public class ChannelActivity extends OnePageSwipebackActivity {

    @Override
    protected void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String tabKey = intent.getStringExtra("TAB_KEY");
        String title = intent.getStringExtra("TAB_TITLE");
        boolean disableBottomTab = intent.getBooleanExtra("disable_bottom_tab", false);
        // Both the key and the title are required; if either is missing or empty, no page is shown
        // at all.
        if (TextUtils.isEmpty(tabKey) || TextUtils.isEmpty(title)) {
            return;
        }
        ViewParam viewParam = new ViewParam();
        Bundle bundle = new Bundle();
        bundle.putString("TAB_KEY", tabKey);
        bundle.putString("TAB_TITLE", title);
        // Always true here, so the channel view can tell that it is hosted by this activity.
        bundle.putBoolean("TAB_IN_ACTIVITY", true);
        bundle.putBoolean("disable_bottom_tab", disableBottomTab);
        viewParam.extras = bundle;
        showPage(HomeHallChannelView.class, viewParam);
    }
}
