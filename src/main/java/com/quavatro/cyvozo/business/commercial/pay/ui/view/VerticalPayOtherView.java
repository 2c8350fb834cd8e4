/*
 * Vertical other-channels tile that can be created in code or inflated from XML. Each constructor
 * chains to the three-argument one, which inflates the item layout.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.businessspecific.R;

public class VerticalPayOtherView extends RelativeLayout {

    private static final String TAG = "VerticalPayOtherView";
    // 支付渠道选择内容
    private RelativeLayout itemLayout;

    public VerticalPayOtherView(Context context) {
        this(context, null);
    }

    public VerticalPayOtherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A defStyleAttr of 0 applies no default style attribute. initView runs after super, so the
     * view exists before the layout is inflated into it.
     */
    public VerticalPayOtherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.charge_view_vertical_other_item, this);
        itemLayout = (RelativeLayout) findViewById(R.id.rl_channel_item);
    }

    /**
     * Sets the width and the left margin together in one setLayoutParams call; the cast assumes
     * the item sits directly inside a RelativeLayout.
     */
    public void setViewWidth(int width, int margin) {
        LayoutParams params = (LayoutParams) itemLayout.getLayoutParams();
        params.width = width;
        params.leftMargin = margin;
        itemLayout.setLayoutParams(params);
    }
}
