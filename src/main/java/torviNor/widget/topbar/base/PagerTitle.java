package torviNor.widget.topbar.base;

import com.quavatro.cyvozo.base.ui.topbar.base.MeasurableTitleView;

/**
 * A tab title of the top bar: told as the pager moves between pages, and gives the bounds of its
 * content for the indicator under it. It is the
 * measurable title view that the top bar's navigator lays out.
 */
public interface PagerTitle extends MeasurableTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * @param enterPercent 0 to 1 as the title's page comes in
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    /**
     * @param leavePercent 0 to 1 as the title's page goes out
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
