/*
 * Hosts the task center as one swipe-back page: handleIntent asks showPage for TaskCenterView,
 * which ViewFactory builds; showPage stretches it over the container, gives it a back handler and
 * then initializes it. onDestroy ends by calling DMGT.backToMain.
 */
package com.quavatro.cyvozo.business.task.center;

import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.task.center.view.TaskCenterView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class TaskCenterActivity extends OnePageSwipebackActivity implements View.OnClickListener {

    @Override
    protected void handleIntent() {
        showPage(TaskCenterView.class, new ViewParam());
    }

    @Override
    protected void showPage(Class<?> cls, ViewParam viewParam) {
        if (cls == null)
            return;

        currentView = ViewFactory.createView(this, cls, viewParam);
        // ViewFactory may return null; then nothing is added and init is skipped.
        if (currentView == null)
            return;

        getContainer().addView(currentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clicks on the page's back view reach onClick, which finishes the activity.
        currentView.findViewById(R.id.back).setOnClickListener(this);

        currentView.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DMGT.backToMain(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
