package com.quavatro.cyvozo.business.user.account.main;

import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;

/**
 * The account safety page (UserAccountSafeView); a "BindPhoneTag" extra is handed on to it.
 */
public class UserAccountSafeActivity extends OnePageSwipebackActivity {

    @Override
    protected void handleIntent() {
        ViewParam param = new ViewParam();
        Bundle extras = getIntent().getExtras();
        param.extras = extras != null ? extras : new Bundle();
        showPage(UserAccountSafeView.class, param);
    }
}
