/*
 * Hosts the no-binding tips page as a single swipe-back page: handleIntent shows
 * FirstWithdrawCashNoWechat with no arguments, and the annotation passes status-bar flag 256. The
 * lifecycle overrides only delegate.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui;

import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;

@StatusBarStyle(flags = 256)
public class FirstWithdrawCashNoWechatActivity extends OnePageSwipebackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleIntent() {
        showPage(FirstWithdrawCashNoWechat.class, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
