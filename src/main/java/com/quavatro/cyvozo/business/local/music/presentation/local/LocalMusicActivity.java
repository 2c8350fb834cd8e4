/*
 * A single-page swipe-back activity for the local music library. handleIntent opens LocalMusicView
 * with empty parameters. showPage builds the view through ViewFactory, fills the container with
 * it, wires its back button to finish the activity and then calls init. Subclasses override
 * handleIntent to open a different view through the same showPage.
 */
package com.quavatro.cyvozo.business.local.music.presentation.local;

import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 本地音乐库
 */
public class LocalMusicActivity extends OnePageSwipebackActivity
        implements View.OnClickListener {
    @Override
    protected void handleIntent() {
        showPage(LocalMusicView.class, new ViewParam());
    }

    @Override
    protected void showPage(Class<?> viewClass, ViewParam v) {
        if (viewClass == null) {
            return;
        }

        CyvoZoBaseView view = ViewFactory.createView(this,
                viewClass, v);
        // currentView is set before the null check, so a failed creation leaves it null.
        currentView = view;

        if (view == null) {
            return;
        }
        getContainer().addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each page layout must contain a view with id back; otherwise findViewById returns null
        // and this call throws.
        view.findViewById(R.id.back).setOnClickListener(this);

        // init runs only after the view is attached to the container and its back button is wired.
        view.init();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
