/*
 * Single-page activity that hosts IMChatListView. handleIntent makes the status bar translucent,
 * copies the pv_enter and pv_sub extras into a ViewParam and passes it to showPage, which builds
 * the view through ViewFactory, adds it full size to the container, initializes it and wires its
 * back control to finish the activity.
 */
package com.quavatro.cyvozo.family.chat.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.imchat.chatcontact.ui.IMChatListView;

@SuppressLint("NewApi")
@StatusBarStyle()
public class FamilyInformatActivity extends OnePageSwipebackActivity implements View.OnClickListener {

    private static final String TAG = "FamilyInformatActivity";

    @Override
    protected void handleIntent() {
        StatusBarUtil.setTranslucent(this);

        ViewParam param = new ViewParam();

        Intent intent = getIntent();

        // Without an intent, param.extras is left unset; with one, an absent extra is stored as
        // null under its key.
        if (intent != null) {

            Bundle extras = new Bundle();

            extras.putString("pv_enter", intent.getStringExtra("pv_enter"));

            extras.putString("pv_sub", intent.getStringExtra("pv_sub"));

            param.extras = extras;
        }

        this.showPage(IMChatListView.class, param);
    }

    @Override
    protected void showPage(Class<?> cls, ViewParam param) {
        // A null class shows nothing and leaves currentView as it was.
        if (null == cls) {
            return;
        }

        CyvoZoBaseView v = ViewFactory.createView(this, cls, param);

        // Assigned before the null check, so a failed creation sets currentView to null instead of
        // keeping an earlier view.
        currentView = v;

        if (null == v) {
            return;
        }

        this.getContainer().addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // init runs only after the view is attached to the container; it builds the views, which
        // must contain R.id.back, otherwise findViewById returns null and the next call throws.
        v.init();

        v.findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back control closes the page; clicks from any other view are ignored.
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
