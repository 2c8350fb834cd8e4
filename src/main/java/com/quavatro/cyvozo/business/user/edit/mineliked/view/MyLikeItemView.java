package com.quavatro.cyvozo.business.user.edit.mineliked.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One tag of the "things I like" editor: its word on a rounded chip, filled while selected and
 * outlined while not. The container's last tag keeps no gap after it.
 */
public class MyLikeItemView extends TextView {

    private static final int SELECTED_FILL = Color.parseColor("#FF5A8C");
    private static final int IDLE_LINE = Color.parseColor("#999999");

    private final String title;
    private final GradientDrawable chip = new GradientDrawable();

    public MyLikeItemView(Context context, String title, boolean selected) {
        super(context);
        this.title = title;
        setText(title);
        setGravity(Gravity.CENTER);
        setPadding(dp(10), dp(4), dp(10), dp(4));
        chip.setCornerRadius(dp(14));
        setBackground(chip);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, dp(8), dp(8));
        setLayoutParams(lp);
        setSelected(selected);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (chip == null) {
            return; // still inside TextView's constructor
        }
        if (selected) {
            chip.setColor(SELECTED_FILL);
            chip.setStroke(0, SELECTED_FILL);
            setTextColor(Color.WHITE);
        } else {
            chip.setColor(Color.TRANSPARENT);
            chip.setStroke(dp(1), IDLE_LINE);
            setTextColor(IDLE_LINE);
        }
    }

    /** This tag is now the container's last one. */
    public void markAsLast() {
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) getLayoutParams()).rightMargin = 0;
            requestLayout();
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
