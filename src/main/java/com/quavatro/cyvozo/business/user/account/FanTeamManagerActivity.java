/*
 * Opens a swipe-back screen that hosts FansManagerView: startActivity puts the caller's source
 * string into the launch intent under "from", and handleIntent copies that string into a ViewParam
 * bundle before showing the page.
 */
package com.quavatro.cyvozo.business.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.user.account.view.FansManagerView;

public class FanTeamManagerActivity extends OnePageSwipebackActivity {
    public static final String FROM = "from";

    public FanTeamManagerActivity() {
    }

    public static void startActivity(Context from, String source) {
        Intent intent = new Intent(from, FanTeamManagerActivity.class);
        intent.putExtra("from", source);
        ActivityLauncher.startActivity(from, intent);
    }

    @Override
    protected void handleIntent() {
        ViewParam param = new ViewParam();
        param.extras = new Bundle();
        Intent intent = this.getIntent();
        if(intent != null) {
            // A missing extra gives null, which is stored as is; with no intent at all the bundle
            // stays empty.
            param.extras.putString("from", intent.getStringExtra("from"));
        }

        this.showPage(FansManagerView.class, param);
    }
}
