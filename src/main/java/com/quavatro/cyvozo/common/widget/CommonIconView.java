package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A room's common (shared) icon button.
 */
public class CommonIconView extends AppCompatImageView {

    public CommonIconView(Context context) {
        super(context);
    }

    public CommonIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
