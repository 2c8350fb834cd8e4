package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that sits across the bottom of the screen. Its constructor sets the layout from
 * {@link #getLayoutId()} and then calls, in this order, {@link #initDialog()},
 * {@link #initViews()}, {@link #initListener()} and {@link #onInitialized()}.
 */
public abstract class InkeBaseBottomSheetDialog extends Dialog {

    public InkeBaseBottomSheetDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(getLayoutId());
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
        initDialog();
        initViews();
        initListener();
        onInitialized();
    }

    protected abstract int getLayoutId();

    protected void initDialog() {
    }

    protected void initViews() {
    }

    protected void initListener() {
    }

    protected void onInitialized() {
    }

    /**
     * How dark the screen behind the dialog is, from 0 (not at all) to 1.
     */
    protected void dimAmount(float amount) {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(amount);
        }
    }

    /**
     * Closes the dialog at once, without its closing animation.
     */
    public void dismissImmediately() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(0);
        }
        dismiss();
    }
}
