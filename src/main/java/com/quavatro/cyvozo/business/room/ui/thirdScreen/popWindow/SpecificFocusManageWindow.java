/*
 * Popup that hosts a SpecificFocusManageView. It spans the screen width, is 334 dp tall, uses the
 * dialog animation and closes on an outside touch. All list loading and editing happen in the
 * hosted view; this class only sizes and shows it.
 */
package com.quavatro.cyvozo.business.room.ui.thirdScreen.popWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.anchorSide.SpecificFocusManageView;
import com.quavatro.cyvozo.businessspecific.R;

public class SpecificFocusManageWindow extends PopupWindow {

    private Context context;

    public SpecificFocusManageWindow(Context context) {
        super(context);
        this.context = context;
        this.setAnimationStyle(R.style.dialog_animation);
        this.setWidth(DensityUtils.getScreenWidth(this.context));
        this.setHeight(DensityUtils.dpToPx(this.context, 334.0F));
        this.setOutsideTouchable(true);
        this.initContent();
    }

    private void initContent() {
        // A transparent background is needed for outside-touch dismissal on older platform
        // versions.
        this.setBackgroundDrawable(new ColorDrawable(0));

        SpecificFocusManageView manageView = new SpecificFocusManageView(this.context);
        this.setContentView(manageView);
    }

}
