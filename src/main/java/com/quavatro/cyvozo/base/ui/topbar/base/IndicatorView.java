package com.quavatro.cyvozo.base.ui.topbar.base;

import java.util.List;

/** The mark under the selected title, moved with the pager's scroll. */
public interface IndicatorView {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The titles have been laid out at these positions, one per page. */
    void onPositionDataProvide(List<PositionData> dataList);
}
