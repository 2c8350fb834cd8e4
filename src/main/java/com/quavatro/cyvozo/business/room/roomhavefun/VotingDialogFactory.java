package com.quavatro.cyvozo.business.room.roomhavefun;

import android.content.Context;
import android.view.Gravity;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

/**
 * Opens a room play page (vote, wheel, action) in a web dialog at the bottom of the screen.
 */
public class VotingDialogFactory {

    /**
     * @param scale   the dialog's height as a fraction of the screen height (1.0: full height)
     * @param headroom whether the status bar's height is kept free above the dialog
     * @return the dialog, already shown
     */
    public static InKeWebDialog create(Context activity, String url, double scale, boolean headroom) {
        WebKitDialogParam param = new WebKitDialogParam(url);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int height = (int) (screenHeight * (scale > 0 ? scale : 1.0));
        if (headroom) {
            height -= StatusBarUtil.getStatusBarHeight(activity);
        }
        param.setHeight(height);
        param.setGravity(Gravity.BOTTOM);
        param.setCanceledOnTouchOutside(true);
        InKeWebDialog dialog = new InKeWebDialog(activity, param);
        dialog.show();
        return dialog;
    }
}
