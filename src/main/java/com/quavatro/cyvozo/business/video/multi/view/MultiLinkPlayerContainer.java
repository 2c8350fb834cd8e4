package com.quavatro.cyvozo.business.video.multi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a link guest's video view and fits the stream into the seat: the video keeps its own
 * aspect ratio, fills the seat's box (cropping the overflow) and stays centred.
 */
public class MultiLinkPlayerContainer extends FrameLayout {

    public MultiLinkPlayerContainer(Context context) {
        super(context);
    }

    public MultiLinkPlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param videoWidth  the stream's width (0 when not known yet: nothing changes)
     * @param videoHeight the stream's height
     * @param boxWidth    the seat's width
     * @param boxHeight   the seat's height
     */
    public void setRealHW(int videoWidth, int videoHeight, int boxWidth, int boxHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || boxWidth <= 0 || boxHeight <= 0) {
            return;
        }
        float scale = Math.max(boxWidth / (float) videoWidth, boxHeight / (float) videoHeight);
        int width = Math.round(videoWidth * scale);
        int height = Math.round(videoHeight * scale);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = new LayoutParams(width, height, Gravity.CENTER);
            child.setLayoutParams(lp);
        }
    }
}
