/*
 * One barrage entry for BarrageView: a rounded row inflated from a layout, showing a sender avatar
 * loaded by URL next to the message text. The constructor inflates, looks up both child views and
 * sets the background and padding, so setText and setPortrait can be called right away.
 */
package com.quavatro.cyvozo.business.hall.preview;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * Barrage item
 */
public class BarrageItem extends RelativeLayout {

    private SimpleDraweeView avatar;
    private TextView textView;

    public BarrageItem(Context context) {
        super(context);
        inflate(getContext(), R.layout.item_preview_barrage, this);

        avatar = (SimpleDraweeView) findViewById(R.id.iv_head);
        textView = (TextView) findViewById(R.id.tv_text);

        setBackgroundResource(R.drawable.bg_shape_preview_barrage);

        // Converts 5dp to pixels for equal top and bottom padding.
        int pay20 = (int) AndroidUnit.DP.toPx(5);
        setPadding(0, pay20, 0, pay20);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setPortrait(String url) {
        // A default head image is passed for use as the placeholder.
        ImageLoader2.loadImage(url, avatar, R.drawable.default_head, 15, 15);
    }
}
