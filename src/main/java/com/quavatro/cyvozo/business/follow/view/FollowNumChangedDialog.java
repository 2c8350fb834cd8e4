/*
 * A dialog pinned near the top of the screen that shows a refresh prompt. A click on the refresh
 * view goes to the listener passed in by the caller. The dialog closes itself three seconds after
 * show, or sooner when the user swipes up on it by more than the touch slop. show posts a delayed
 * dismiss on the decor view and dismiss removes it again, so any dismissal also cancels the
 * pending timer.
 */
package com.quavatro.cyvozo.business.follow.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

public class FollowNumChangedDialog extends Dialog {
    /**
     * Holds the y of the latest ACTION_DOWN, in the root view's coordinates, and is read back on
     * ACTION_UP.
     */
    private float startY;

    public FollowNumChangedDialog(Context context, View.OnClickListener callback) {
        super(context, R.style.inKe_msg_push_dialog);
        // The window attributes are set before initUI inflates the content, both in the
        // constructor, so every instance is laid out the same way.
        applyWindowLayout();
        initUI(callback);
    }

    private void applyWindowLayout() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Because gravity is TOP, y is an offset from the top edge, here 20dp converted to pixels.
        attributes.y = DensityUtils.dpToPx(getContext(), 20.0F);
        attributes.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // With FLAG_NOT_TOUCH_MODAL, touches outside the dialog's bounds go to the windows behind
        // it instead of being blocked.
        attributes.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        getWindow().setAttributes(attributes);
    }

    /**
     * The runnable is kept as a field so the exact instance posted in show can be removed in
     * dismiss.
     */
    private Runnable dismissRunnable = () -> {
        autoDismiss();
    };

    private void autoDismiss() {
        dismiss();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initUI(View.OnClickListener callback) {
        // The slop is read once and captured by the touch listener lambda.
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setContentView(R.layout.dialog_follow_num_changed);
        findViewById(R.id.container_root).setOnTouchListener((v, event) -> handleTouch(touchSlop, v, event));
        ((TextView) findViewById(R.id.view_refresh)).setOnClickListener(callback);
    }

    // Dismisses the dialog when the user swipes up further than the touch slop.
    private boolean handleTouch(int touchSlop, View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                startY = event.getY();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                float endY = event.getY();
                // The distance is positive only for an upward move. For example, a down at 200 and
                // an up at 150 gives 50, which closes the dialog if the slop is smaller than 50.
                float distance = startY - endY;
                if (distance > touchSlop) {
                    dismiss();
                }
                break;
            }
        }
        // The down event is consumed above so the up event reaches this listener. Other events
        // are left unconsumed. Child views such as the refresh text handle their own clicks.
        return false;
    }

    @Override
    public void show() {
        super.show();
        // The timer runs on the decor view's handler, 3000 ms after the dialog is shown.
        getWindow().getDecorView().postDelayed(dismissRunnable, 3000L);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This cancels a pending auto-dismiss after a manual or swipe dismissal. When the timer
        // itself triggers dismiss, the removal finds nothing left to remove.
        getWindow().getDecorView().removeCallbacks(dismissRunnable);
    }
}
