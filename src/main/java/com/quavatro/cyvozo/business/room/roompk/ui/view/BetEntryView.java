/*
 * Vertical LinearLayout holding one inflated bet display, sized 56 × 40 dp, centered, with a 6 dp
 * top margin. Callers attach click handling afterwards through the two listener setters.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.businessspecific.R;

public class BetEntryView extends LinearLayout {
    private TextView triggerView;
    private TextView introduceView;

    public BetEntryView(Context context) {
        super(context);
        init();
    }

    public BetEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        addEntryView();
    }

    /**
     * Inflated with a null root; the LinearLayout params built here decide its size and position.
     */
    private TextView addEntryView() {
        RelativeLayout bannerView = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.room_pk_bet_display, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) AndroidUnit.DP.toPx(56),
                (int) AndroidUnit.DP.toPx(40)
        );
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = (int) AndroidUnit.DP.toPx(6);
        introduceView = bannerView.findViewById(R.id.tv_ratio);

        addView(bannerView, layoutParams);
        return introduceView;
    }

    /**
     * If triggerView is null, the listener is dropped silently.
     */
    public void setOnTriggerListener(View.OnClickListener triggerListener) {
        if (null != triggerView) {
            triggerView.setOnClickListener(triggerListener);
        }
    }

    /**
     * Attaches to the ratio text view taken from the inflated bet layout.
     */
    public void setOnIntroduceListener(View.OnClickListener introduceListener) {
        if (null != introduceView) {
            introduceView.setOnClickListener(introduceListener);
        }
    }
}
