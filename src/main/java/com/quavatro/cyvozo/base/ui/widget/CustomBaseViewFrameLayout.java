package com.quavatro.cyvozo.base.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;

/**
 * A FrameLayout built from a layout: each constructor reads the view's attributes, inflates
 * {@link #getLayoutId()} into it and then calls {@link #initViews()}, where subclasses look up
 * their child views.
 */
public abstract class CustomBaseViewFrameLayout extends FrameLayout {

    public CustomBaseViewFrameLayout(Context context) {
        this(context, null);
    }

    public CustomBaseViewFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBaseViewFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        initViews();
    }

    /**
     * The layout inflated into this view; 0 for none.
     */
    protected abstract int getLayoutId();

    protected void readAttributes(Context context, AttributeSet attrs) {
    }

    protected void initViews() {
    }

    /** Raises the soft keyboard for the edit text; false when it could not be shown. */
    public boolean showKeyboard(Context context, EditText editText) {
        return KeyboardUtils.showKeyboard(context, editText);
    }

    /** Hides the soft keyboard of the window that token belongs to. */
    public void hideKeyboard(Activity activity, IBinder token) {
        KeyboardUtils.hideKeyboardFromWindow(activity, token);
    }
}
