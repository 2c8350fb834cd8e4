/*
 * Swipe-back activity whose only content is PayChoiceView, shown as its single page when the
 * intent is handled; onCreate and onDestroy only call through to the base class.
 */
package com.quavatro.cyvozo.business.user.account.main;

import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;

public class UserPayChoiceActivity extends OnePageSwipebackActivity {
    public UserPayChoiceActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleIntent() {
        this.showPage(PayChoiceView.class, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
