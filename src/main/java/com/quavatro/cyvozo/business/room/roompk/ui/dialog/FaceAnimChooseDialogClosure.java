/*
 * Countdown that writes the remaining whole seconds into the dialog's confirm button on each tick
 * (4500 ms left shows 4) and dismisses the dialog when it finishes; the dialog field must be set
 * before the timer starts.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.os.CountDownTimer;

import java.util.Locale;

class FaceAnimChooseDialogClosure extends CountDownTimer {
    FaceAnimChooseDialog dialog;

    @Override
    public void onTick(long millisUntilFinished) {
        long second = millisUntilFinished / 1000L;
        dialog.confirmButton.setText(String.format(Locale.US, "确定（%d）", second));
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }

    protected FaceAnimChooseDialogClosure() {
        super(0L, 0L);
    }
}
