/*
 * Singleton movement method that maps a touch on a TextView to the span under it. On press it
 * tells a PartClickTextView whether the view should respond to its own click, and on release it
 * fires the first ClickableSpan found there, or otherwise the first CallbackImageSpan.
 */
package com.quavatro.cyvozo.common.widget.delegate;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.ui.view.PartClickTextView;
import com.quavatro.cyvozo.common.widget.CallbackImageSpan;

public class PartClickMovementMethod extends LinkMovementMethod {

    private PartClickMovementMethod() {
    }

    public static PartClickMovementMethod getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch from view coordinates to layout coordinates by removing padding
            // and adding the scroll offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = 0;
            int off = 0;
            float horizontalXOffset = 0;
            // If the layout is null or a lookup throws, line and offset stay 0 and the search runs
            // at the start of the text.
            try {
                line = layout.getLineForVertical(y);
                off = layout.getOffsetForHorizontal(line, x);
                horizontalXOffset = layout.getPrimaryHorizontal(off);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nudges the offset one character toward the touch. For example, offset 3 whose glyph
            // starts at x 42 with the touch at x 50 becomes 4.
            if (horizontalXOffset < x) {
                off++;
            } else {
                off--;
            }
            // Clamps to 0 through length minus 1; an empty buffer gives min(off, -1) then max(-1,
            // 0), which is 0.
            off = Math.max(Math.min(off, buffer.length() - 1), 0);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            CallbackImageSpan[] imageSpans = buffer.getSpans(off, off, CallbackImageSpan.class);

            if (action == MotionEvent.ACTION_DOWN) {
                // True only when no span lies under the touch, so pressing on a span switches off
                // the view's own click response.
                boolean isClickable = link.length == 0 && imageSpans.length == 0;
                updateClickResponse(widget, isClickable);
            } else {
                if (link.length != 0) {
                    link[0].onClick(widget);
                } else if (imageSpans.length != 0) {
                    imageSpans[0].notifyCallback(widget);
                }
            }
        }
        // Always reports the event as unhandled, so the TextView still processes it.
        return false;
    }

    private void updateClickResponse(View widget, boolean needResponseClick) {
        if (!PartClickTextView.class.isInstance(widget)) return;
        ((PartClickTextView) widget).setResponseClick(needResponseClick);
    }

    /**
     * The holder class is initialized only on the first getInstance call, and the JVM runs that
     * initialization once.
     */
    private static class InstanceHolder {
        private static PartClickMovementMethod instance = new PartClickMovementMethod();
    }
}
