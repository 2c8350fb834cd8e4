/*
 * Dialog base that sizes its window to wrap content centered on screen and closes on an outside
 * touch or the back key. Each close request is reported to an OnDismissRequestListener with a type
 * code. Both constructors run the window setup through the overridable initWindow, and
 * onTouchEvent detects outside touches with isTouchOutside.
 */
package torviNor.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.quavatro.meelivevideo.R;

/**
 * Description: CommonDialog 通用对话框
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private OnDismissRequestListener dismissListener;

    public interface OnDismissRequestListener {
        void onDismissRequest(int type);
    }

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialog);
        initWindow(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    /**
     * Told when the dialog is asked to close: 0 for a touch outside it, 1 for the back key.
     */
    public void setIKDialogOnTouchType(OnDismissRequestListener listener) {
        this.dismissListener = listener;
    }

    protected void initWindow(Context context) {
        this.setCanceledOnTouchOutside(true);

        // getAttributes returns the window's live params, so the fields are edited in place and
        // then handed back through setAttributes to take effect.
        getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER);

        getWindow().setAttributes(getWindow().getAttributes());

        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }

        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A repeat count of 0 skips the auto-repeat events of a held key. Returning false
                // leaves the event to the dialog's own key handling afterwards.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // 点击返回键
                    if (dismissListener != null)
                        dismissListener.onDismissRequest(1);

                    if (isShowing())
                        dialog.dismiss();
                }

                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every event that reaches this point outside the bounds notifies the listener, so one
        // gesture can report type 0 more than once. Closing is left to the super call and
        // setCanceledOnTouchOutside.
        if (isTouchOutside(getContext(), event)) {
            // 点击对话框外部
            if (dismissListener != null)
                dismissListener.onDismissRequest(0);
        }
        return super.onTouchEvent(event);
    }

    public boolean isTouchOutside(Context context, MotionEvent event) {
        Window window = getWindow();
        if (window == null)
            return false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        // Coordinates are relative to the dialog window. With slop 16 and a 600px-wide decor, x =
        // -20 or 617 counts as outside, but x = -10 does not.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
