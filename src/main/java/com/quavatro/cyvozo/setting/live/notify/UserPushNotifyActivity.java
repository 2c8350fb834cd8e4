package com.quavatro.cyvozo.setting.live.notify;

import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.setting.live.notify.ui.UserPushNotifyView;

/**
 * The live push settings page (UserPushNotifyView); the "from" extra is handed on to it.
 */
public class UserPushNotifyActivity extends OnePageSwipebackActivity {

    @Override
    protected void handleIntent() {
        ViewParam param = new ViewParam();
        Bundle extras = getIntent().getExtras();
        param.extras = extras != null ? extras : new Bundle();
        showPage(UserPushNotifyView.class, param);
    }
}
