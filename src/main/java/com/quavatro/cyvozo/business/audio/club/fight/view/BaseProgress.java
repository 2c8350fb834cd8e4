package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the GVG node progress bars: holds the progress and its maximum, both in progress units,
 * and redraws the bar when either is set.
 */
public class BaseProgress extends View {

    protected int progress;
    protected int maxProgress = 100;

    public BaseProgress(Context context) {
        super(context);
    }

    public BaseProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressMax(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }
}
