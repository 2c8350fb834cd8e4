package com.quavatro.cyvozo.base.ui.suit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A page view of the app: the readable torviNor.widget.CyvoZoBaseView with the lifecycle hooks the
 * page container calls. After construction the container sets the ViewParam and calls
 * {@link #init()}, which builds the view through {@link #initView()} and then loads its data through
 * {@link #refresh()}; it then hands on its own
 * onResume, onPause and onDestroy.
 */
public class CyvoZoBaseView extends torviNor.widget.CyvoZoBaseView {

    public CyvoZoBaseView(Context context) {
        super(context);
    }

    public CyvoZoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        initView();
        refresh();
    }

    protected void initView() {
    }

    public void onResume() {
        resume();
    }

    public void onPause() {
        pause();
    }

    protected void refresh() {
    }

    public void release() {
    }

    public void onDestroy() {
        release();
    }
}
