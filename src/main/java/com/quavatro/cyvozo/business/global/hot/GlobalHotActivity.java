/*
 * Shows GlobalHotView as the page's single view, passing it the tab key, tab title and live id
 * extras from the launching intent through a ViewParam bundle.
 */
package com.quavatro.cyvozo.business.global.hot;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.global.hot.view.GlobalHotView;

public class GlobalHotActivity extends OnePageSwipebackActivity {

    private ViewParam viewParam;

    @Override
    protected void handleIntent() {
        viewParam = new ViewParam();
        viewParam.extras = new Bundle();
        Intent intent = this.getIntent();
        // Without an intent the bundle stays empty, so the view reads null for all three keys.
        if (intent != null) {
            viewParam.extras.putString("TAB_KEY", intent.getStringExtra("TAB_KEY"));
            viewParam.extras.putString("TAB_TITLE", intent.getStringExtra("TAB_TITLE"));
            viewParam.extras.putString("LIVE_ID", intent.getStringExtra("LIVE_ID"));
        }
        showPage(GlobalHotView.class, viewParam);
    }
}
