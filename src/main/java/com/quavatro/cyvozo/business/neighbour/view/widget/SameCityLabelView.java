/*
 * Inflates a label with an optional left icon, text and optional right icon, and fills it from
 * plain strings in setData. Each argument is checked on its own for null or empty, so any subset
 * of them can be supplied. initViews binds the child views, and setData depends on those fields
 * being set first.
 */
package com.quavatro.cyvozo.business.neighbour.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;

public class SameCityLabelView extends CustomBaseViewFrameLayout {

    private TextView messageText;
    private SimpleDraweeView leftIcon;
    private SimpleDraweeView rightIcon;
    private LinearLayout rootView;


    public SameCityLabelView(Context context) {
        super(context);
    }

    public SameCityLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.same_city_label_view;
    }

    @Override
    protected void initViews() {
        rootView = (LinearLayout) findViewById(R.id.root_view);
        leftIcon = (SimpleDraweeView) findViewById(R.id.left_icon);
        messageText = (TextView) findViewById(R.id.tv_message);
        rightIcon = (SimpleDraweeView) findViewById(R.id.right_icon);

    }

    /**
     * For an empty or null bgUrl or textColor, the background or text colour keeps its previous
     * value. It is not reset, so a reused view can show the last caller's styling. Empty content
     * or icon URLs hide that child instead.
     */
    public void setData(String content, String leftIconUrl, String rightIconUrl, String textColor, String bgUrl) {
        if (!TextUtils.isEmpty(bgUrl)) {
            // bgUrl is passed for both of the first two arguments. The same 11dp size, converted
            // to pixels for this view's context, fills each of the other four.
            rootView.setBackgroundDrawable(BitmapUtil2.createGradientDrawable(bgUrl, bgUrl, DensityUtils.dpToPx(getContext(), 11f), DensityUtils.dpToPx(getContext(), 11f), DensityUtils.dpToPx(getContext(), 11f), DensityUtils.dpToPx(getContext(), 11f)));
        }
        if (!TextUtils.isEmpty(content)) {
            messageText.setText(content);
            messageText.setVisibility(View.VISIBLE);
        } else {
            messageText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(textColor)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
            // malformed textColor aborts setData here. The icons below are then left unchanged.
            messageText.setTextColor(Color.parseColor(textColor));
        }

        if (!TextUtils.isEmpty(leftIconUrl)) {
            // The icon is loaded with the default cache choice. An empty URL sets GONE rather than
            // INVISIBLE, so the hidden icon takes no space in the row.
            ImageLoader2.loadImage(leftIcon, leftIconUrl, ImageRequest.CacheChoice.DEFAULT);
            leftIcon.setVisibility(View.VISIBLE);
        } else {
            leftIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(rightIconUrl)) {
            ImageLoader2.loadImage(rightIcon, rightIconUrl, ImageRequest.CacheChoice.DEFAULT);
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
    }
}
