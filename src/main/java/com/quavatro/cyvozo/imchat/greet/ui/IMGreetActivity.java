/*
 * Single-page swipe-back activity that builds the greeting list page from the launching intent's
 * pv_enter and pv_sub extras and places it full size in the container. Its back button finishes
 * the activity, and every finish posts a red-dot refresh event.
 */
package com.quavatro.cyvozo.imchat.greet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.imchat.R;

public class IMGreetActivity extends OnePageSwipebackActivity implements View.OnClickListener {

    private static final String TAG = "IMGreetActivity";

    @Override protected void handleIntent() {
        ViewParam param = new ViewParam();
        Intent intent = getIntent();
        // With no intent the param has no extras and the page is built with empty parameters.
        if (intent != null) {
            Bundle bundle = new Bundle();
            bundle.putString("pv_enter", intent.getStringExtra("pv_enter"));
            bundle.putString("pv_sub", intent.getStringExtra("pv_sub"));
            param.extras = bundle;
        }
        showPage(IMGreetListView.class, param);
    }

    /**
     * Does nothing if the class is null or ViewFactory cannot create the view; otherwise it adds
     * the page full size, wires its back button and calls onShow.
     */
    @Override protected void showPage(Class<?> viewClass, ViewParam param) {
        if (viewClass == null) return;
        currentView = ViewFactory.createView(this, viewClass, param);
        CyvoZoBaseView currentPage = currentView;
        if (currentPage == null) return;
        getContainer().addView(currentPage, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        currentPage.findViewById(R.id.back).setOnClickListener(this);
        currentPage.onShow();
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    /**
     * The event is posted after the base finish, on every path that calls finish, not only the
     * back button.
     */
    @Override public void finish() {
        super.finish();
        ServiceLocator.getInstance().postEvent("rencent_red_iodt_event");
    }
}
