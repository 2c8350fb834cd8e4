/*
 * Opens the real-name authentication page: startActivity stores the caller's source tag in the
 * intent, and handleIntent copies it into the page extras before showing AuthView.
 */
package com.quavatro.cyvozo.business.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.me.view.auth.AuthView;

@StatusBarStyle
public class RealAuthActivity extends OnePageSwipebackActivity {
    public static final String FROM = "from";

    public static void startActivity(Context context, String from) {
        Intent intent = new Intent(context, RealAuthActivity.class);
        intent.putExtra(FROM, from);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void handleIntent() {
        ViewParam vp = new ViewParam();
        vp.extras = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra is copied as null; with no intent, the page gets empty extras.
            vp.extras.putString(FROM, intent.getStringExtra(FROM));
        }
        showPage(AuthView.class, vp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shown page, if any, after the activity's own teardown.
        if (currentView != null) {
            currentView.release();
        }
    }
}
