/*
 * Restyles a text view as an action button with one of three looks: apply, cancel or cut. Each
 * method sets the text, text color and background together, so each call fully replaces the look
 * left by the previous one.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * Silences the lint warning about extending the platform TextView instead of its AppCompat
 * counterpart.
 */
@SuppressLint("AppCompatCustomView")
public class ClubApplyButton extends TextView {

    public ClubApplyButton(Context context) {
        super(context);
    }

    public ClubApplyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClubApplyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The apply look takes its text color from a resource, while cancel and cut use fixed colors
     * and share one background.
     */
    public void showApplyState() {
        this.setText(getResources().getText(R.string.audio_link_apply));
        this.setTextColor(getResources().getColor(R.color.inke_color_12));
        this.setBackgroundResource(R.drawable.audio_link_apply_btn_selector);
    }

    public void showCancelState() {
        this.setText(getResources().getText(R.string.audio_link_apply_cancel));
        this.setTextColor(Color.parseColor("#0EDED2"));
        this.setBackgroundResource(R.drawable.audio_link_list_action_bg);
    }

    public void showCutState() {
        this.setText(getResources().getText(R.string.audio_link_cut));
        this.setTextColor(Color.parseColor("#FE3B2F"));
        this.setBackgroundResource(R.drawable.audio_link_list_action_bg);
    }
}
