/*
 * A removable tag that shows one text with a delete icon inside a flow layout. MyLocationEditView
 * sets its text and icon visibility through the two getters. A click anywhere on the tag removes
 * it from its parent unless the icon is GONE, so only tags made deletable can be removed.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.businessspecific.R;

public class MyLocationTagTextView extends CustomBaseViewLinear implements View.OnClickListener {
    private TextView chosenText;
    private ImageView deleteImg;
    private LinearLayout rootView;

    public MyLocationTagTextView(Context context) {
        super(context);
    }

    public MyLocationTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLocationTagTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_tag_choose_text_view;
    }

    @Override
    protected void initViews() {
        // The listener is set on the whole tag, not only the icon, so tapping the text deletes it
        // too.
        this.setOnClickListener(this);
        // The inflated content must contain tv_choosed, delete_img and root_view.
        this.chosenText = (TextView)this.findViewById(R.id.tv_choosed);
        this.deleteImg = (ImageView)this.findViewById(R.id.delete_img);
        this.rootView = (LinearLayout)this.findViewById(R.id.root_view);
        this.rootView.setBackgroundResource(R.drawable.distance_tag_bg);
        this.chosenText.setTextColor(Color.parseColor("#ff333333"));
        this.deleteImg.setImageResource(R.drawable.location_delete_icon);
    }

    public TextView getTv_choosed() {
        return this.chosenText;
    }

    public ImageView getDelete_img() {
        return this.deleteImg;
    }

    @Override
    public void onClick(View v) {
        // A GONE icon marks a read-only tag. A parent that is not a ViewGroup also leaves the tag
        // in place.
        if (this.deleteImg.getVisibility() == View.GONE) {

        } else {
            ViewParent parentView = this.getParent();
            if (parentView instanceof ViewGroup) {
                ((ViewGroup)parentView).removeView(this);
            }
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        return super.dispatchKeyEventPreIme(event);
    }
}
