/*
 * Hosts the earnings screen: handleIntent shows MyGainView as the single page with no extra
 * argument, and the lifecycle overrides only defer to the base class.
 */
package com.quavatro.cyvozo.business.commercial.gain.mygain.ui;

import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;

/**
 * 赚钱
 */
public class MyGainActivity extends OnePageSwipebackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleIntent() {
        /** 创建view */
        showPage(MyGainView.class, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
