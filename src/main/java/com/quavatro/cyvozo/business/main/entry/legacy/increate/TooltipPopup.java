/*
 * A PopupWindow that shows a text message in an inflated layout, placed centred above an anchor
 * view and dismissed after a delay. The layout's txt_content view receives the text. getWidth and
 * getHeight measure the content, so the position can be computed before the window has a real
 * size. Delayed dismissals go through one static Handler shared by all instances.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.logger.IKLog;

import androidx.core.content.ContextCompat;

public class TooltipPopup extends PopupWindow {
    /**
     * Created when the class loads, so it posts to the Looper of the thread that first uses the
     * class.
     */
    private static Handler handler = new Handler();
    private int autoDismissMillis = 30000;

    private Activity activity;

    private View contentView;

    private TextView textView;

    @SuppressLint("InflateParams")
    private TooltipPopup(Activity activity, int contentViewLayout) {
        super(activity);
        this.activity = activity;
        contentView = this.activity.getLayoutInflater().inflate(contentViewLayout, null);
        setContentView(contentView);
        // textView is null if the layout has no txt_content view; showAt checks for that.
        textView = (TextView) contentView.findViewById(R.id.txt_content);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.popup_window_transparent));
    }

    public static TooltipPopup create(Activity activity, int contentViewLayout) {
        return new TooltipPopup(activity, contentViewLayout);
    }

    public void show(final View tipView, String message, int autoDismissMillis) {
        showAt(tipView, message, autoDismissMillis, 0, 0);
    }

    public void showAt(final View tipView, String message, int autoDismissMillis, int offsetX, int offsetY) {
        // A null anchor shows nothing and schedules no dismissal.
        if (null == tipView) return;
        if (textView != null) {
            textView.setText(message);
        }

        final int[] location = new int[2];
        tipView.getLocationOnScreen(location);

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("location[0]:" + location[0] + "location[1]:" + location[1]);
        }

        // x centres the popup on the anchor, and y puts its bottom 5 px above the anchor's top.
        // Example: an anchor at (100, 400) that is 60 wide, with 80×30 content, gives x = 100 + 30
        // − 40 = 90 and y = 400 − 30 − 5 = 365, before offsets.
        showAtLocation(tipView, Gravity.NO_GRAVITY, location[0] + tipView.getWidth() / 2 - getWidth() / 2 + offsetX,
                location[1] - getHeight() - 5 + offsetY);

        this.scheduleDismiss(autoDismissMillis);
    }

    @Override
    public int getWidth() {
        // PopupWindow's own getWidth returns the WRAP_CONTENT value set in the constructor, so the
        // content is measured without limits on each call to get its natural size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return contentView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return contentView.getMeasuredHeight();
    }

    private void scheduleDismiss(int autoDismissMillis) {
        // A zero or negative delay keeps the popup open until something else dismisses it.
        if (autoDismissMillis <= 0) {
            return;
        }

        // The pending callback holds a reference to this popup until it runs.
        handler.postDelayed(() -> dismissSelf(), autoDismissMillis);
    }

    private void dismissSelf() {
        dismissSafely(this);
        dismiss();
    }

    private static void dismissSafely(PopupWindow popup) {
        try {
            // A popup that is not showing is skipped, and any exception thrown by dismiss is
            // printed and swallowed.
            if (null != popup && popup.isShowing()) {
                popup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
