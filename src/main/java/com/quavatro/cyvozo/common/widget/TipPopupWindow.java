/*
 * A small non-focusable popup, built from a layout resource and placed above an anchor view.
 * create inflates the layout and lets the caller fill the content through ViewInitializer before
 * anything is shown. showAbove and showAboveWithOffset centre the popup horizontally on the
 * anchor, using sizes from getWidth and getHeight, which measure the content. dismissDelayed
 * closes the popup later through a handler shared by all instances.
 */
package com.quavatro.cyvozo.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.common.R;

/**
 * 提示小弹窗，显示在锚点view的上方
 */
public class TipPopupWindow extends PopupWindow {

    /**
     * Static, so a single handler serves the delayed dismissal of every instance.
     */
    private static Handler handler = new Handler();

    /**
     * vi is called directly, so it must not be null. It runs once, after the background resource
     * has been applied to the content. Width and height are set to WRAP_CONTENT, which is why
     * getWidth and getHeight are overridden below.
     */
    @SuppressLint("InflateParams") private TipPopupWindow(Activity activity, int contentLayoutId, boolean outsideTouchable, int backgroundResId,
                                                          ViewInitializer vi) {
        super(activity);

        setContentView(activity.getLayoutInflater().inflate(contentLayoutId, null));
        getContentView().setBackgroundResource(backgroundResId);
        vi.initView(getContentView());
        setAnimationStyle(R.style.popup_tip_animation);
        setClippingEnabled(true);
        setFocusable(false);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(outsideTouchable);
        setBackgroundDrawable(activity.getResources().getDrawable(R.color.inke_color_29));
    }

    public static TipPopupWindow create(Activity activity, int contentLayoutId, boolean outsideTouchable,
                                                     int backgroundResId, ViewInitializer vi) {
        return new TipPopupWindow(activity, contentLayoutId, outsideTouchable, backgroundResId, vi);
    }

    /**
     * Any exception thrown while showing is printed instead of propagating, and the popup then
     * stays hidden.
     */
    @Override public void showAtLocation(View v, int gravity, int x, int y) {
        try {
            super.showAtLocation(v, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: an anchor at x 100 and 80 wide, with a popup 120 wide, gives x = 100 + 40 - 60 =
     * 80. y places the popup's bottom 5px above the anchor's top on screen.
     */
    public void showAbove(View anchor) {
        if (anchor == null) {
            return;
        }
        final int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        final int x = loc[0] + anchor.getWidth() / 2 - getWidth() / 2;
        final int y = loc[1] - getHeight() - 5;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Here the 5 gap is converted from dp, and offset is also in dp. A positive offset moves the
     * popup down toward the anchor.
     */
    public void showAboveWithOffset(View anchor, int offset) {
        if (anchor == null) {
            return;
        }
        final int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        final int offsets = DensityUtils.dpToPx(anchor.getContext(), offset);
        final int x = loc[0] + anchor.getWidth() / 2 - getWidth() / 2;
        final int y = loc[1] - getHeight() - DensityUtils.dpToPx(anchor.getContext(), 5) + offsets;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * The window itself would report the WRAP_CONTENT constant. The content is therefore measured
     * without constraints to get real pixel sizes before the popup is placed.
     */
    @Override public int getWidth() {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredWidth();
    }

    @Override public int getHeight() {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredHeight();
    }

    /**
     * The runnable goes through dismissSafely, which only dismisses while the popup is showing and
     * prints any exception.
     */
    public void dismissDelayed(int delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                dismissSafely(TipPopupWindow.this);
                TipPopupWindow.this.dismiss();
            }
        }, delayMillis);
    }

    private static void dismissSafely(PopupWindow popupWindow) {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ViewInitializer {
        void initView(View contentView);
    }
}
