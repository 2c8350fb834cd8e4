package com.quavatro.cyvozo.business.room.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * Tells a user the room has put them out: the room's words and a countdown of the seconds left.
 * When the time is up, or the user confirms, the room is left (KickPersonListener).
 */
public class KickPersonDialog extends Dialog {

    /** The room's screen, which leaves the room. */
    public interface KickPersonListener {
        void confirmLeaveRoom();
    }

    private final boolean landscape;
    private final TextView messageView;
    private final TextView countdownView;
    private KickPersonListener listener;
    private CountDownTimer timer;
    private long remainingSeconds;
    private boolean left;

    public KickPersonDialog(Context context, boolean landscape) {
        super(context);
        this.landscape = landscape;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        countdownView = new TextView(context);
        countdownView.setGravity(Gravity.CENTER);
        Button confirm = new Button(context);
        confirm.setText(R.string.kick_person_leave);
        confirm.setOnClickListener(v -> leave());
        root.addView(messageView);
        root.addView(countdownView);
        root.addView(confirm);
        setContentView(root);
    }

    public boolean isLandscape() {
        return landscape;
    }

    /** The seconds left before the room is left, and the room's words. */
    public void setKickInfo(long remainingSeconds, String message) {
        this.remainingSeconds = remainingSeconds;
        messageView.setText(message);
        showRemaining(remainingSeconds);
    }

    public void setKickPersonListener(KickPersonListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (timer == null && remainingSeconds > 0) {
            timer = new CountDownTimer(remainingSeconds * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    showRemaining((millisUntilFinished + 999) / 1000);
                }

                @Override
                public void onFinish() {
                    leave();
                }
            };
            timer.start();
        }
    }

    private void showRemaining(long seconds) {
        countdownView.setText(getContext().getString(R.string.kick_person_countdown, seconds));
    }

    private void leave() {
        if (left) {
            return;
        }
        left = true;
        if (timer != null) {
            timer.cancel();
        }
        dismiss();
        if (listener != null) {
            listener.confirmLeaveRoom();
        }
    }
}
