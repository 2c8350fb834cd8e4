package com.quavatro.cyvozo.base.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

/**
 * A small tip shown next to a view: a popup of a layout whose first TextView shows the text. It
 * opens under the anchor, or over it when its gravity is {@link Gravity#TOP}.
 */
public class PopupTip extends PopupWindow {

    /**
     * The bubble of a tip under its anchor, pointing up: its callers hand it on as a background
     * resource (TipPopupWindow sets it on its content).
     */
    public static final int DEFAULT_STYLE = R.drawable.inke_popup_up_bg;
    /** The bubble of a tip over its anchor, pointing down. */
    public static final int ALT_STYLE = R.drawable.inke_popup_down_bg;

    private final View content;
    private final int gravity;
    private int yOffset;
    private long autoDismissMs;

    protected PopupTip(Activity activity, int layoutId, boolean canceledOnTouchOutside, int gravity) {
        super(LayoutInflater.from(activity).inflate(layoutId, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.content = getContentView();
        this.gravity = gravity;
        setOutsideTouchable(canceledOnTouchOutside);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(0));
        if (canceledOnTouchOutside) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public static PopupTip create(Activity activity, int layoutId, boolean canceledOnTouchOutside, int gravity) {
        return new PopupTip(activity, layoutId, canceledOnTouchOutside, gravity);
    }

    /**
     * As {@link #create(Activity, int, boolean, int)}, widthPx wide when it is above 0 (the callers
     * of DialogHelper.showPopupWithOffsetAndLayout hand a width in pixels, 300dp for the shop tip).
     */
    public static PopupTip create(Activity activity, int layoutId, boolean canceledOnTouchOutside, int gravity, int widthPx) {
        PopupTip tip = new PopupTip(activity, layoutId, canceledOnTouchOutside, gravity);
        if (widthPx > 0) {
            tip.setWidth(widthPx);
        }
        return tip;
    }

    /**
     * A tip that closes itself durationMs after it is shown, under its anchor for
     * {@link #DEFAULT_STYLE} or over it for {@link #ALT_STYLE}.
     */
    public static PopupTip create(Activity activity, int durationMs, int layoutId, boolean canceledOnTouchOutside, int style) {
        PopupTip tip = new PopupTip(activity, layoutId, canceledOnTouchOutside, style == ALT_STYLE ? Gravity.TOP : Gravity.BOTTOM);
        tip.autoDismissMs = durationMs;
        return tip;
    }

    /**
     * How long the tip stays once shown, in ms: DialogHelper hands this its yoff argument, which
     * its callers fill with a showing time (4000, 30 * 1000, a tip's show_time * 1000).
     */
    public void setYOffset(int durationMs) {
        this.autoDismissMs = durationMs;
    }

    public void setText(CharSequence text) {
        TextView textView = findText(content);
        if (textView != null) {
            textView.setText(text);
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void show(View anchor, CharSequence text) {
        show(anchor, text, 0);
    }

    /** Shows the tip at the anchor, moved by xOffset and yOffset. */
    public void showAt(View anchor, CharSequence text, int xOffset, int yOffset) {
        this.yOffset = yOffset;
        show(anchor, text, xOffset);
    }

    private void show(final View anchor, CharSequence text, int xOffset) {
        setText(text);
        if (autoDismissMs > 0) {
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }, autoDismissMs);
        }
        if (gravity == Gravity.TOP) {
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            showAsDropDown(anchor, xOffset, -(anchor.getHeight() + content.getMeasuredHeight()) + yOffset);
        } else {
            showAsDropDown(anchor, xOffset, yOffset);
        }
    }

    /**
     * Shows the tip and closes it again after durationMs.
     */
    public void showTimed(View anchor, CharSequence text, long durationMs, int xOffset) {
        show(anchor, text, xOffset);
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, durationMs);
    }

    /**
     * Shows the tip at x, y in the anchor's window.
     */
    public void showAtPosition(View anchor, CharSequence text, int x, int y) {
        setText(text);
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
