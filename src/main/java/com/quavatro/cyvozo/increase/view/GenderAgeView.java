/*
 * Shows a gender icon followed by an age label in a horizontal LinearLayout; both child views are
 * built in code at construction. setGender picks the background and icon. The background resources
 * come from fields that setMaleResInt and setFemaleResInt replace, so those setters must be called
 * before setGender to take effect. setAge fills the label and shows or hides it.
 */
package com.quavatro.cyvozo.increase.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.businessspecific.R;

public class GenderAgeView extends LinearLayout {

    private TextView ageText;
    private ImageView genderIcon;
    /**
     * Default backgrounds; they are read only when setGender runs.
     */
    int maleBgRes = R.drawable.gender_age_bg_male;
    int femaleBgRes = R.drawable.gender_age_bg_female;

    public GenderAgeView(Context context) {
        this(context, null);
    }

    public GenderAgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenderAgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Centers the icon and text vertically against each other.
        setGravity(Gravity.CENTER_VERTICAL);

        genderIcon = new ImageView(context);
        genderIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The icon is a fixed 15 dp square, and FIT_XY stretches any drawable to fill it.
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams((int) AndroidUnit.DP.toPx(15), (int) AndroidUnit.DP.toPx(15));
        genderIcon.setLayoutParams(iconLp);

        ageText = new TextView(context);
        LinearLayout.LayoutParams ageTextLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The right margin gives the text 5 dp of space before the background's edge.
        ageTextLP.rightMargin = (int) AndroidUnit.DP.toPx(5);
        ageText.setLayoutParams(ageTextLP);
        // Drops the font's extra top and bottom padding so the label is no taller than its glyphs.
        ageText.setIncludeFontPadding(false);
        // Default 11 sp, which setTextSize can change later.
        ageText.setTextSize(11);
        ageText.setTypeface(Typeface.DEFAULT_BOLD);
        ageText.setTextColor(Color.WHITE);

        addView(genderIcon);
        addView(ageText);
    }

    public void setGender(int gender) {
        // 0: female; 1 and 3: male; anything else leaves the view unchanged
        switch (gender) {
            case 0:
                this.setBackgroundResource(femaleBgRes);
                genderIcon.setImageResource(R.drawable.gender_age_female);
                break;
            case 1:
            case 3:
                this.setBackgroundResource(maleBgRes);
                genderIcon.setImageResource(R.drawable.gender_age_male);
                break;
        }
    }

    public void setAge(int age) {
        // The text is set even when hidden: setAge(0) stores "0" but hides the label, while
        // setAge(25) shows "25".
        ageText.setText(String.valueOf(age));
        ageText.setVisibility(age > 0 ? VISIBLE : GONE);
    }

    /**
     * Affects only later setGender calls; an already shown background is not refreshed.
     */
    public void setMaleResInt(int maleBgRes) {
        this.maleBgRes = maleBgRes;
    }

    public void setFemaleResInt(int femaleBgRes) {
        this.femaleBgRes = femaleBgRes;
    }

    /** The age text's size in sp. */
    public void setTextSize(float sp) {
        ageText.setTextSize(sp);
    }
}
