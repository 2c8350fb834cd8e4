/*
 * Shows the teen-mode home screen: a recommendation list, plus a title and an exit control that
 * both open the teen-mode password page with different actions. The back key cannot close the
 * screen. It closes itself only when a TeenModeEvent arrives on the EventBus, so the registration
 * in onCreate and the unregistration in onDestroy must stay paired. Launching goes through
 * startTeenModeActivity, which does nothing unless the teen-mode service reports the mode as on.
 */
package com.quavatro.cyvozo.business.teenmode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.teenmode.event.TeenModeEvent;
import com.quavatro.cyvozo.business.teenmode.state.TeenModeHelper;
import com.quavatro.cyvozo.teenmodecomponent.api.Action;

import de.greenrobot.event.EventBus;

@StatusBarStyle
public class TeenModeActivity extends CyvoZoBaseActivity {

    private TeenModeRecView recView;
    private LinearLayout titleRootView;
    private TextView exitView;

    /**
     * Callers can invoke this without checking first, because the enabled check inside turns the
     * call into a no-op when teen mode is off.
     */
    public static void startTeenModeActivity(Context context) {
        if (!TeenModeHelper.isTeenModeEnabled()) {
            return;
        }
        Intent intent = new Intent(context, TeenModeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is built so a mode-switch event can finish the screen at
        // any point in its life.
        EventBus.getDefault().register(this);
        setContentView(R.layout.teen_mode_activity_layout);

        titleRootView = findViewById(R.id.teen_mode_title_root_view);
        titleRootView.setOnClickListener(v -> onTitleClicked(v));
        recView = findViewById(R.id.teen_mode_rec);
        exitView = findViewById(R.id.teen_mode_exit);
        exitView.setOnClickListener(v -> onExitClicked(v));
    }

    private void onExitClicked(View v) {
        // Leaving goes through password verification (Action.toVerify) instead of closing the
        // screen directly.
        TeenModeHelper.openPasswordPage(this, Action.toVerify);
    }

    private void onTitleClicked(View v) {
        // The title opens the same password page, but with Action.toStateOpen.
        TeenModeHelper.openPasswordPage(this, Action.toStateOpen);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the user cannot leave without the password
        // flow; every other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * EventBus delivers this on the main thread; the event carries no data, so any TeenModeEvent
     * closes the screen.
     */
    public void onEventMainThread(TeenModeEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
