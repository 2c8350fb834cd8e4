/*
 * Abstract base for fan-team page modules, adding to CustomBaseViewFrameLayout a numeric tag from
 * getFansTeamCounterTag and a refresh hook.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;

public abstract class FansTeamCounter extends CustomBaseViewFrameLayout {

    public int counterTag;

    public FansTeamCounter(Context context) {
        super(context);
        // Only this constructor assigns counterTag; with the attrs constructor it stays 0.
        counterTag = getFansTeamCounterTag();
    }

    public FansTeamCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract int getFansTeamCounterTag();

    /**
     * 刷新数据
     */
    public abstract void refresh();
}
