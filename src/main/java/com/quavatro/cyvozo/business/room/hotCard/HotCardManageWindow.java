/*
 * A popup that hosts a new HotCardManageView. It is screen-wide and 334dp tall, has a transparent
 * background and allows outside touches. The hosted view starts loading cards when the window is
 * constructed, before it is shown.
 */
package com.quavatro.cyvozo.business.room.hotCard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.businessspecific.R;

public class HotCardManageWindow extends PopupWindow {
    private Context context;

    public HotCardManageWindow(Context context) {
        super(context);
        this.context = context;
        setAnimationStyle(R.style.dialog_animation);
        setWidth(DensityUtils.getScreenWidth(this.context));
        setHeight(DensityUtils.dpToPx(this.context, 334.0f));
        setOutsideTouchable(true);
        initContent();
    }

    private void initContent() {
        setBackgroundDrawable(new ColorDrawable(0));
        HotCardManageView view = new HotCardManageView(this.context);
        setContentView(view);
    }
}
