/*
 * Opens a swipe-back screen that hosts MyFansGuardView, passing the launcher's source string from
 * the intent's "from" extra into the page's ViewParam bundle, and releases the shown page when the
 * activity is destroyed.
 */
package com.quavatro.cyvozo.business.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.user.account.view.MyFansGuardView;

public class MyFanTeamActivity extends OnePageSwipebackActivity {
    public static final String FROM = "from";

    public MyFanTeamActivity() {
    }

    /**
     * The literal "from" key matches FROM and is the same key handleIntent reads back.
     */
    public static void startActivity(Context from, String source) {
        Intent intent = new Intent(from, MyFanTeamActivity.class);
        intent.putExtra("from", source);
        ActivityLauncher.startActivity(from, intent);
    }

    @Override
    protected void handleIntent() {
        ViewParam param = new ViewParam();
        param.extras = new Bundle();
        Intent intent = this.getIntent();
        if(intent != null) {
            param.extras.putString("from", intent.getStringExtra("from"));
        }

        this.showPage(MyFansGuardView.class, param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release runs only when a current page is set.
        if(this.currentView != null) {
            this.currentView.release();
        }

    }
}
