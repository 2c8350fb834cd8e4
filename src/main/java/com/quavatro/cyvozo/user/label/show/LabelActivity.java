/*
 * Screen that shows the user's own labels by placing a LabelShowView in its page container. start
 * launches it with an explicit intent, and handleIntent then has showPage build the view through
 * ViewFactory. showPage adds the view at full size and runs init before onShow. A click on the
 * view with the back id finishes the activity.
 */
package com.quavatro.cyvozo.user.label.show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * Hosts a single LabelShowView in the page container.
 */
public class LabelActivity extends OnePageSwipebackActivity implements View.OnClickListener {
    public static void start(final Context context) {
        Intent intent = new Intent(context, LabelActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleIntent() {
        // No ViewParam is passed, so the view is built with a null param.
        this.showPage(LabelShowView.class, null);
    }

    @Override
    protected void showPage(final Class<?> type, final ViewParam param) {
        if (type == null) {
            return;
        }
        CyvoZoBaseView view = ViewFactory.createView(this, type, param);
        // currentView is assigned before the null check, so a failed build leaves it null.
        this.currentView = view;
        if (view == null) {
            return;
        }
        ViewGroup contentview = getContainer();
        // The page fills the container.
        contentview.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // init runs only after the view is attached to the container, and onShow follows it.
        view.init();
        view.onShow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
