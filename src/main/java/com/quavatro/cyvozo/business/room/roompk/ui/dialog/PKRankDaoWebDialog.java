/*
 * SignWebDialog subclass that uses the dialog_pk_rankdaoweb layout. Its click_view strip is sized
 * from the screen's shape and closes the dialog when tapped. Sizing and listener setup happen in
 * initWebView, after the superclass has set up its web view. Every click goes to the superclass
 * onClick first.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.business.commercial.pay.ui.dialog.SignWebDialog;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * PK榜单说明弹框
 */

public class PKRankDaoWebDialog extends SignWebDialog {

    private View clickView;//点击关闭dialog

    public PKRankDaoWebDialog(Activity activity) {
        super(activity, R.style.RoomContactsDialog);
        setOwnerActivity(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pk_rankdaoweb;
    }

    @Override
    public void initWebView() {
        super.initWebView();
        clickView = findViewById(R.id.click_view);
        int screenHeight = DensityUtils.getScreenHeight(AppContext.getApplication());
        int statusHeight = WindowUtils.getStatusBarHeight(AppContext.getApplication());
        int screenWidth = DensityUtils.getScreenWidth(AppContext.getContext());
        // Width divided by usable height, where usable height is the screen minus the status bar.
        // For a 1080 by 2340 screen with an 80px status bar, 1080/2260 ≈ 0.48, so the else branch
        // makes the strip 0.26 × 2260 = 587px tall. Screens with a ratio above 0.5 get 29%.
        float fpercent = (float) screenWidth / (screenHeight - statusHeight);
        if (fpercent > 0.5) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((screenHeight - statusHeight) * 0.29));
            clickView.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((screenHeight - statusHeight) * 0.26));
            clickView.setLayoutParams(lp);
        }
        clickView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.click_view) {
            dismiss();
        }
    }
}
