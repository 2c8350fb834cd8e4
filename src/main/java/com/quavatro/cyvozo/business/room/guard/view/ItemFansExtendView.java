/*
 * Inflates a row holding two text views and exposes them through getters so the owner fills in
 * their text; the view itself sets no values.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;

public class ItemFansExtendView extends LinearLayout {
    private TextView companyValueView;
    private TextView companyDayView;

    public ItemFansExtendView(Context context) {
        this(context, null);
    }

    public ItemFansExtendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemFansExtendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this LinearLayout makes it the parent of the inflated row, and the row's
        // content is centered vertically.
        inflater.inflate(R.layout.layout_item_operate, this, true);
        setGravity(Gravity.CENTER_VERTICAL);

        initViews();
    }

    private void initViews() {
        companyValueView = (TextView) findViewById(R.id.mCompanyValueView);
        companyDayView = (TextView) findViewById(R.id.mCompanyDayView);
    }

    /**
     * Returns the live view, so callers set its text directly.
     */
    public TextView getCompanyValueView() {
        return companyValueView;
    }

    public TextView getCompanyDayView() {
        return companyDayView;
    }
}
