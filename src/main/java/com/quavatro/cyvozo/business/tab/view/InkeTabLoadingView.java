/*
 * Shows a centred progress spinner whose size follows the screen width, with show and hide
 * switching the visibility of the whole view.
 */
package com.quavatro.cyvozo.business.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

public class InkeTabLoadingView extends BaseTabView {
    public InkeTabLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One fifteenth of the screen width; on a 1080 px wide screen the spinner box is 72 by 72
        // px.
        int defaultSize = AppContext.getScreenSize().getWidth() / 15;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(defaultSize, defaultSize);
        params.gravity = Gravity.CENTER;

        // Inflating with this view as root attaches the layout and returns this view itself, so
        // the params set below also resize this view.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.inke_loading_progress_view, this);
        ProgressBar mPb = (ProgressBar) frameLayout.findViewById(R.id.loading_progressbar);
        mPb.setLayoutParams(params);
        frameLayout.setLayoutParams(params);
        if (getVisibility() == View.VISIBLE) {
            show();
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
