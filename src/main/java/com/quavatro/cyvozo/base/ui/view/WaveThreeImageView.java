package com.quavatro.cyvozo.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The three-bar wave of a live card; its owner starts and stops it (startWave/stopWave) as the
 * card's preview plays or stops.
 */
public class WaveThreeImageView extends WaveImageView {

    public WaveThreeImageView(Context context) {
        this(context, null);
    }

    public WaveThreeImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 3);
    }

    @Override
    protected boolean autoWave() {
        return false;
    }
}
