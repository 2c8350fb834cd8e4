/*
 * Opens the gold official card page as a standalone screen. handleIntent copies the caller's from,
 * TAB_KEY and TAB_TITLE extras into a bundle and shows HomeHallGoldOfficialView with that bundle
 * as its view param.
 */
package com.quavatro.cyvozo.business.gold.official;

import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.gold.official.view.HomeHallGoldOfficialView;

public class RecGoldOfficialActivity extends OnePageSwipebackActivity {

    @Override
    protected void handleIntent() {
        String from = getIntent().getStringExtra("from");
        String tab = getIntent().getStringExtra("TAB_KEY");
        String title = getIntent().getStringExtra("TAB_TITLE");
        ViewParam param = new ViewParam();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("TAB_KEY", tab);
        bundle.putString("TAB_TITLE", title);
        // TAB_IN_ACTIVITY tells the view to show its title bar with a back button and to hide the
        // bottom background view.
        bundle.putBoolean("TAB_IN_ACTIVITY", true);
        param.extras = bundle;
        this.showPage(HomeHallGoldOfficialView.class, param);
    }
}
