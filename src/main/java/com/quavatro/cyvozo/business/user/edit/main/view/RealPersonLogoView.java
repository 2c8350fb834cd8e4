package com.quavatro.cyvozo.business.user.edit.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * The "real person" badge beside a user's name: shown when the user passed the real-person check
 * (bit 1 of the profile state), hidden otherwise. from names the screen showing it (for tracking).
 */
public class RealPersonLogoView extends AppCompatTextView {

    private static final int STAT_REAL_PERSON = 1;

    public RealPersonLogoView(Context context) {
        this(context, null);
    }

    public RealPersonLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setText("真人");
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int h = (int) (4 * density);
        setPadding(h, 0, h, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF00B5A5"));
        background.setCornerRadius(8 * density);
        setBackground(background);
        setVisibility(GONE);
    }

    public void setData(UserModel user, String from) {
        setVisibility(user != null && (user.stat & STAT_REAL_PERSON) != 0 ? VISIBLE : GONE);
    }
}
