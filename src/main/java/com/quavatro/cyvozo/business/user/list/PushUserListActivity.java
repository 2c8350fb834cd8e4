/*
 * Activity opened from a notification that shows the logged-in user's own fans list. onCreate
 * closes the screen when login is not ensured, and handleIntent fills the single page with
 * UserListView using the fans type and the current uid.
 */
package com.quavatro.cyvozo.business.user.list;

import android.os.Bundle;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.FlagHolder;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.list.view.UserListView;
import com.quavatro.cyvozo.mechanism.log.PerformanceTracker;
import com.quavatro.cyvozo.mechanism.route.DMGT;

/**
 * 通知栏push消息的直接跳转入口
 */
public class PushUserListActivity extends OnePageSwipebackActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(this)) {
            finish();
            return;
        }

        // The startup event is sent only while the shared flag is false.
        if (!FlagHolder.flag.getValue().booleanValue()) {
            PerformanceTracker.sendStartup(2);
        }
    }

    @Override
    protected void handleIntent() {
        ViewParam viewParam = new ViewParam();
        viewParam.type = "type_fans";
        // The data carries the logged-in uid, so UserListView treats the list as the user's own.
        viewParam.data = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        showPage(UserListView.class, viewParam);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing this screen routes back to the main screen.
        DMGT.backToMain(this);
    }

}
