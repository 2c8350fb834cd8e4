/*
 * Centred 315dp dialog for the pk_prize_pool_pick_dialog layout, with a title, tip text, a content
 * section that can be hidden and an optional countdown on the confirm button. Callers attach their
 * own handlers through setConfirmListener and setCancelListener. When a countdown runs out, it
 * clicks cancel on the user's behalf. dismiss stops the timer so it cannot fire after the dialog
 * has closed.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.Locale;

public class PrizePoolDialog extends Dialog {

    private TextView titleView;
    private TextView tipView;
    private TextView cancelButton;
    private TextView confirmButton;
    private RadioGroup radioGroup;
    private LinearLayout contentLayout;
    private CountDownTimer countDownTimer;
    private Integer defaultValue = 0;
    private ColorStateList colorStateList;

    public PrizePoolDialog(Context context) {
        super(context, R.style.TimingChestDialogStyle);
        Window window = PrizePoolDialog.this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.gravity = Gravity.CENTER;
            attr.width = (int) AndroidUnit.DP.toPx(315f);
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        PrizePoolDialog.this.setContentView(R.layout.pk_prize_pool_pick_dialog);
        this.titleView = (TextView)PrizePoolDialog.this.findViewById(R.id.tv_title);
        this.tipView = (TextView) PrizePoolDialog.this.findViewById(R.id.tv_tip);
        this.cancelButton = (TextView) PrizePoolDialog.this.findViewById(R.id.btn_cancel);
        this.confirmButton = (TextView) PrizePoolDialog.this.findViewById(R.id.btn_confirm);
        this.radioGroup = (RadioGroup) PrizePoolDialog.this.findViewById(R.id.rg_prize_pool);
        this.contentLayout = (LinearLayout) PrizePoolDialog.this.findViewById(R.id.ll_content);

        // The first colour applies when unchecked and the second when checked. Order matters
        // because ColorStateList uses the first state set that matches.
        int[][] states = new int[][] {
                new int[] {-android.R.attr.state_checked}, // unchecked
                new int[] {android.R.attr.state_checked},  // checked
        };
        int[] colors = new int[] {
                Color.parseColor("#979797"),
                Color.parseColor("#00D8C9"),
        };
        colorStateList = new ColorStateList(states, colors);
    }

    /**
     * GONE removes the section's space as well, so the wrap-content dialog shrinks.
     */
    public void setContentVisible(boolean visible) {
        this.contentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The argument becomes the CountDownTimer's total duration in milliseconds, with a tick every
     * 1000 ms. Zero or a negative value starts nothing and leaves the button text unchanged.
     */
    public void startCountDown(long second) {
        if (second > 0) {
            this.countDownTimer = new CountDownTimer(second, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the remaining seconds truncated, so 2999 ms left reads 2.
                    confirmButton.setText(String.format(Locale.US,"确认（%d）", millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // Runs whatever listener setCancelListener installed, as if the user had
                    // tapped cancel; with no listener set, nothing happens.
                    cancelButton.callOnClick();
                }
            };
            this.countDownTimer.start();
        }
    }
    /**
     * Writes into the layout's tv_title view instead of the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    public void setTip(CharSequence tip) {
        this.tipView.setText(tip);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelButton.setOnClickListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here keeps onFinish from clicking cancel on a dialog that is already closed.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    public void setCancelText(CharSequence cancel) {
        this.cancelButton.setText(cancel);
    }
}
