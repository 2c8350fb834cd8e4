/*
 * Shows a centred dialog with a title, content, optional tips and an optional image, and one
 * button whose label can count down the seconds left. showWindow fills the views from a
 * TrainWindowEntity and starts a CountDownCloseTimer, which updates the label each second and
 * closes the dialog when time runs out. A button tap is handed to the registered ClickListener;
 * the dialog does not close itself on a tap. dismiss is overridden to cancel the timer.
 */
package com.quavatro.cyvozo.business.room.train.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.business.room.train.entity.TrainWindowEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.network.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * Train dialog.
 */

public class TrainDialog extends CommonDialog {
    /**
     * When true, the key listener does not dismiss on back.
     */
    private boolean backDisabled = false;

    private TextView contentView;

    private TextView titleView;

    private TextView tipsView;

    private Button confirmButton;

    private SimpleDraweeView imageView;

    /**
     * Held so that a new showWindow or a dismissal can cancel the running countdown.
     */
    private CountDownCloseTimer countDownTimer = null;

    /**
     * Kept because updateButtonText rebuilds the label from its button text on every tick, so
     * showWindow must run before any label update.
     */
    private TrainWindowEntity windowEntity;

    private ClickListener clickListener;

    public interface ClickListener {
        void onBtnClicked(TrainDialog dialog);
    }

    private static class CountDownCloseTimer extends CountDownTimer {
        private final WeakReference<TrainDialog> dialogRef;
        /**
         * Takes whole seconds and ticks once per second.
         */
        CountDownCloseTimer(long total_s, TrainDialog dialog) {
            super(1000* total_s, 1000);
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            TrainDialog dialog = dialogRef.get();
            if(dialog == null) return;

            int seconds = (int)(millisUntilFinished/1000);

            // If a tick reads below one second, the dialog closes there rather than showing (0s).
            if (seconds <= 0) {
                dialog.closeDialog();
            } else {
                dialog.updateButtonText(true, seconds);
            }
        }

        @Override
        public void onFinish() {
            TrainDialog dialog = dialogRef.get();
            if(dialog == null) return;
            // onFinish closes only a dialog that is still showing.
            if (dialog.isShowing()) {
                dialog.closeDialog();
            }
        }
    }

    public TrainDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_train);
        contentView = (TextView) findViewById(R.id.tv_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        tipsView = (TextView) findViewById(R.id.tv_tips);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(TrainDialog.this::onConfirmClicked);
        imageView = (SimpleDraweeView) findViewById(R.id.sdv_image);
    }

    private void onConfirmClicked(View v) {
        if(clickListener != null) {
            clickListener.onBtnClicked(this);
        }
    }

    public void setBackDisabled(boolean disable) {
        backDisabled = disable;
    }

    @Override protected void initWindow(Context context) {
        // Touching outside closes the dialog. The window wraps its content and sits in the centre.
        setCanceledOnTouchOutside(true);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(getWindow().getAttributes());
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setOnKeyListener(this::onKey);
    }

    private boolean onKey(DialogInterface dialog, int keyCode,
                          KeyEvent event) {
        // Back on its first press dismisses unless back is disabled. Returning false leaves the
        // key unconsumed, so the dialog's own back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isShowing() && !backDisabled) {
            dialog.dismiss();
        }
        return false;
    }

    public void showWindow(TrainWindowEntity entity) {
        if (entity == null) return;
        windowEntity = entity;

        titleView.setText(windowEntity.title);
        contentView.setText(windowEntity.content);
        // Empty tips or an empty image hide their views.
        if (StringUtils.isEmpty(windowEntity.tips)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setText(windowEntity.tips);
        }


        if (StringUtils.isEmpty(windowEntity.image)) {
            imageView.setVisibility(View.GONE);
        } else {
            ImageLoader2.loadImage(windowEntity.image, imageView, R.drawable.default_head, 105, 66);
        }

        // A positive duration puts the count in the label; for 5, "(5s)" is appended to the button
        // text.
        updateButtonText(entity.duration > 0, entity.duration);

        // A zero duration still starts a timer, which finishes at once. A negative one starts none
        // and leaves the label without a count.
        if (entity.duration >= 0) {
           // Any earlier countdown is cancelled so that two timers never update one button.
           if(countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDownTimer = new CountDownCloseTimer(entity.duration, this);
            countDownTimer.start();
        }
    }

    private void updateButtonText(boolean needCountDown, int seconds) {
        StringBuilder sb = new StringBuilder(windowEntity.button);

        if (needCountDown && seconds >= 0) {
            sb.append("(" + seconds + "s)");
        }

        confirmButton.setText(sb.toString());
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    @Override public void dismiss() {
        super.dismiss();
        // Cancelling here stops the timer from ticking on a closed dialog, whichever way it was
        // closed.
        cancelCountDown();
    }

    /**
     * Used by the timer. It cancels first, so dismiss then finds nothing left to cancel.
     */
    public void closeDialog() {
        cancelCountDown();
        dismiss();
    }

    private void cancelCountDown() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
