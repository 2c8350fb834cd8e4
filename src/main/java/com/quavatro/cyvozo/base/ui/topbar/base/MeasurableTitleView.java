package com.quavatro.cyvozo.base.ui.topbar.base;

/** A title that tells where its content (its text or image) lies, in its own coordinates. */
public interface MeasurableTitleView extends PagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
