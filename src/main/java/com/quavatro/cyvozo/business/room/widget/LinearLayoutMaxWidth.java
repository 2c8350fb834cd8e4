package com.quavatro.cyvozo.business.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that grows no wider than the width it is given (a room's chat tip).
 */
public class LinearLayoutMaxWidth extends LinearLayout {

    private int maxWidth;

    public LinearLayoutMaxWidth(Context context) {
        super(context);
    }

    public LinearLayoutMaxWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The widest the layout may be, in px; 0 for no limit. */
    public void setRoomPublicChatMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxWidth > 0 && View.MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                    ? View.MeasureSpec.AT_MOST : View.MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
