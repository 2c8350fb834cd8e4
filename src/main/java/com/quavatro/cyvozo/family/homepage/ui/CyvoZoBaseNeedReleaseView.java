/*
 * Base view that creates its presenter during init and releases it when the view is released.
 * Subclasses supply the presenter through createPresenter, which runs after the base init. A null
 * presenter simply skips the release.
 */
package com.quavatro.cyvozo.family.homepage.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.family.homepage.presenter.Releasable;

public abstract class CyvoZoBaseNeedReleaseView extends CyvoZoBaseView {

    Releasable presenter;


    public CyvoZoBaseNeedReleaseView(Context context) {
        super(context);
    }

    public CyvoZoBaseNeedReleaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        super.init();
        presenter = createPresenter();

    }

    @Override
    public void release() {
        super.release();
        if (presenter != null) {
            presenter.release();
        }
    }

    public abstract Releasable createPresenter();
}
