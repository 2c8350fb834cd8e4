package com.quavatro.cyvozo.dynamiccomponent.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavatro.cyvozo.dynamiccomponent.R;

/**
 * The speed choice of the clip page: one button per playback speed (very slow to very fast),
 * standard checked at first. The page hears each change through its outer listener and reads the
 * checked speed with {@link #getMicSpeed()}.
 */
public class SpeedyLayout extends RadioGroup {

    private static final float[] SPEEDS = {1f / 3f, 0.5f, 1f, 2f, 3f};
    private static final int[] LABELS = {R.string.feeds5_speed_very_slow, R.string.feeds5_speed_slow,
            R.string.feeds5_speed_standard, R.string.feeds5_speed_fast, R.string.feeds5_speed_very_fast};
    private static final int STANDARD_INDEX = 2;

    private final int[] buttonIds = new int[SPEEDS.length];

    public SpeedyLayout(Context context) {
        this(context, null);
    }

    public SpeedyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        ColorStateList textColors = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.parseColor("#00B4A0"), Color.WHITE});
        for (int i = 0; i < SPEEDS.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(generateViewId());
            button.setButtonDrawable(null);
            button.setGravity(Gravity.CENTER);
            button.setText(LABELS[i]);
            button.setTextColor(textColors);
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            buttonIds[i] = button.getId();
        }
        check(buttonIds[STANDARD_INDEX]);
    }

    public void setOutOnCheckedChangeListener(OnCheckedChangeListener listener) {
        setOnCheckedChangeListener(listener);
    }

    /** The speed of the checked button; standard (1) when none is checked. */
    public float getMicSpeed() {
        int checked = getCheckedRadioButtonId();
        for (int i = 0; i < buttonIds.length; i++) {
            if (buttonIds[i] == checked) {
                return SPEEDS[i];
            }
        }
        return SPEEDS[STANDARD_INDEX];
    }
}
