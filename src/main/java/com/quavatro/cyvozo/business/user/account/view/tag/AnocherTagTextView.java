package com.quavatro.cyvozo.business.user.account.view.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One tag on the user home page: its text with its count when it has one (num >= 0). Type 1 is a
 * label other users gave, type 2 the user's own tag; each has its own colour.
 */
public class AnocherTagTextView extends AppCompatTextView {

    public static final int TYPE_LABEL = 1;
    public static final int TYPE_MY_TAG = 2;

    public AnocherTagTextView(Context context) {
        this(context, null);
    }

    public AnocherTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int h = (int) (12 * density);
        int v = (int) (5 * density);
        setPadding(h, v, h, v);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) (4 * density);
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);
    }

    public void setData(String content, int num, int type) {
        setText(num >= 0 ? content + " " + num : content);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(14 * getResources().getDisplayMetrics().density);
        if (type == TYPE_LABEL) {
            background.setColor(Color.parseColor("#FFFFF3E9"));
            setTextColor(Color.parseColor("#FFFF8A3D"));
        } else {
            background.setColor(Color.parseColor("#FFEBFBFA"));
            setTextColor(Color.parseColor("#FF00A99D"));
        }
        setBackground(background);
    }
}
