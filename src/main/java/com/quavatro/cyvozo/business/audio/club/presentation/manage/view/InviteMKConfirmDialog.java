/*
 * A two-button confirmation for a mic invite whose reject button counts down in seconds. When the
 * count reaches zero, the invite is rejected automatically through the cancel callback. Dismissing
 * the dialog stops the timer so no late rejection fires.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.manage.view;

import android.content.Context;
import android.os.CountDownTimer;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;

import java.util.Locale;

public class InviteMKConfirmDialog extends InkeDialogTwoButton {

    private CountDownTimer countDownTimer;

    /**
     * The timer's callbacks need the dialog instance, but inside the anonymous CountDownTimer
     * "this" means the timer.
     */
    private InkeDialogTwoButton self = this;

    /** Uid of the user the current invite is addressed to. */
    private int inviteTarget;

    public InviteMKConfirmDialog(Context context) {
        super(context);
    }

    public void setInviteTarget(int uid) {
        this.inviteTarget = uid;
    }

    /**
     * Cancels any previous timer first so that only one countdown drives the label. With 0 or a
     * negative value, the label is set once and no timer starts. With 10, the label updates each
     * second from the remaining whole milliseconds, reaching 0 before onFinish rejects.
     */
    public void startCountdown(long seconds) {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        setLeftBtnText(String.format(Locale.US, "残忍拒绝(%1$ds)", seconds));
        if (seconds > 0) {
            countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {
                    setLeftBtnText(String.format(Locale.US, "残忍拒绝(%1$ds)", millisUntilFinished / 1000L));
                }

                @Override
                public void onFinish() {
                    if (null != mOnClickListener) {
                        mOnClickListener.onCancel(self);
                    }
                }

            };
            countDownTimer.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }
}
