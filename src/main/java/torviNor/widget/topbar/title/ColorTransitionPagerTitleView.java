/*
 * A pager tab title whose text colour follows swipe progress. onEnter evaluates the colour between
 * normalColor and selectedColor by enterPercent, and onLeave the reverse pair by leavePercent. The
 * selected and deselected callbacks are emptied, so the parent's bold, background and alpha
 * switching does not run here.
 */
package torviNor.widget.topbar.title;

import android.content.Context;

import torviNor.widget.topbar.util.ColorEvaluator;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ColorEvaluator.evaluate(enterPercent, normalColor, selectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(ColorEvaluator.evaluate(leavePercent, selectedColor, normalColor));
    }

    public void setPadding(int padding) {
        // Negative padding is clamped to 0 and applied only on the left and right.
        padding = Math.max(0, padding);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    @Override
    public void onSelected(int index, int totalCount) {

    }

    @Override
    public void onDeselected(int index, int totalCount) {

    }
}
