/*
 * A swipe-back activity that shows HourBillboardView as its single page and passes along a tab key
 * string from its launching intent. startActivity stores the key under EXTRA_TAB_KEY. handleIntent
 * copies the key into the page's extras, shows the page and enables the swipe gesture. onCreate
 * applies the status bar style and, on API 23 and above, asks for a fullscreen layout with light
 * status bar icons.
 */
package com.quavatro.cyvozo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.view.HourBillboardView;

@StatusBarStyle()
public class HourBillboardActivity extends OnePageSwipebackActivity {

    public static final String EXTRA_TAB_KEY = "ik_extra_tab_key";

    public static void startActivity(Context context, String tabKey) {
        Intent intent = new Intent(context, HourBillboardActivity.class);
        intent.putExtra(EXTRA_TAB_KEY, tabKey);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.apply(this);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from Android M, so older versions keep just
        // the StatusBarUtil styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        ViewParam viewParam = new ViewParam();
        viewParam.extras = new Bundle();
        // If the extra is missing, null is passed on as the tab key.
        viewParam.extras.putString(EXTRA_TAB_KEY, intent.getStringExtra(EXTRA_TAB_KEY));
        showPage(HourBillboardView.class, viewParam);
        getSwipeLayout().setSwipeGestureEnable(true);
    }
}
