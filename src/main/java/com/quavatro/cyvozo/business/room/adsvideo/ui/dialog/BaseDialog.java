/*
 * Reports how the user tried to leave the dialog. A back-key press is passed to the
 * DismissListener as code 1, and a touch outside the window as code 0. The listener is fixed at
 * construction; with no listener, back presses fall through to the stock Dialog handling and
 * outside touches are not reported.
 */
package com.quavatro.cyvozo.business.room.adsvideo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Description: 处理window的touch事件，点击弹窗外部或返回键时通知监听者
 */
public class BaseDialog extends Dialog {

    private DismissListener listener;

    public BaseDialog(Context context,DismissListener listener, int themeResId) {
        super(context, themeResId);
        this.listener = listener;
        //监听返回事件
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_DOWN is matched, so one press reports once rather than again on
                // key-up. Returning true consumes the key, so the default back handling does not
                // run; without a listener false is returned and the dialog behaves as usual.
                if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    if(listener != null){
                        listener.onResult(1);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reporting does not consume the touch: super still runs, so whether the dialog also
        // closes depends on setCanceledOnTouchOutside.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(getContext(), event) && listener != null) {
            listener.onResult(0);
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutsideTouch(Context context, MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // Coordinates are relative to the window, so a touch left of or above it is negative, and
        // the slop widens the box on every side. With slop 8 and a 600 px wide decor view, x=605
        // counts as inside and x=609 as outside.
        boolean isOutside = (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
        return isOutside;

    }

    public interface DismissListener{
        /**
         *
         * @param dismissType 0:触摸弹窗外部  1:点击返回键
         */
        void onResult(int dismissType);
    }

}
