package com.quavatro.cyvozo.business.user.account;

import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;

/**
 * The privacy settings page (PrivacySettingView) on its own screen.
 */
public class PrivacyActivity extends OnePageSwipebackActivity {

    @Override
    protected void handleIntent() {
        ViewParam param = new ViewParam();
        Bundle extras = getIntent().getExtras();
        param.extras = extras != null ? extras : new Bundle();
        showPage(PrivacySettingView.class, param);
    }
}
