/*
 * Bottom-style dialog that passes dismissal gestures to a DismissListener instead of closing by
 * itself. A back key press reports state 1 and a touch-down outside the window reports state 0;
 * the listener decides whether to close, and without one back falls through to the default
 * handling.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * 基础dialog，统一配置，统一处理outside事件分发
 */
public class BaseDialog extends Dialog {

    private BaseDialog.DismissListener listener;

    public BaseDialog(Context context, final DismissListener listener) {
        super(context, R.style.bottomDialog);
        this.listener = listener;
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back press only when a listener exists, so the dialog is not
                // cancelled by default; otherwise returning false keeps normal back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onDismiss(1);//返回键
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Outside taps are reported but still passed to super, so the default outside-touch
            // behaviour also applies.
            if (isTouchOutside(getContext(), event) && listener != null) {
                listener.onDismiss(0);//外部点击
            }
        }
        return super.onTouchEvent(event);
    }

    public interface DismissListener {

        /**
         * @param state 0 外部点击，1 返回键
         */
        void onDismiss(int state);
    }

    /**
     * Returns true if the touch event occurred outside of the window.
     */
    private boolean isTouchOutside(Context context, MotionEvent event) {

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // Coordinates are relative to the window, so outside means beyond its edges by more than
        // the window touch slop; with a slop of 16, x=-10 still counts as inside.
        return (x < -slop)
            || (y < -slop)
            || (x > (decorView.getWidth() + slop))
            || (y > (decorView.getHeight() + slop));
    }
}
