/*
 * Centred 315 by 370dp dialog with a transparent window background that shows the
 * dialog_pk_bet_introduce layout; its heading text is filled through setTitle.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.businessspecific.R;

public class IntroduceDialog extends Dialog {

    private TextView titleView;

    public IntroduceDialog(Context context) {
        super(context, R.style.TimingChestDialogStyle);
        if (getWindow() != null) {
            Window window = getWindow();
            int width = (int) AndroidUnit.DP.toPx(315);
            int height = (int) AndroidUnit.DP.toPx(370);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            lp.gravity = Gravity.CENTER;

            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        setContentView(R.layout.dialog_pk_bet_introduce);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * Overrides Dialog.setTitle to write into the layout's tv_title view rather than the window
     * title. titleView is found in the constructor, so it is ready for any caller.
     */
    @Override
    public void setTitle(CharSequence title){
        titleView.setText(title);
    }
}
