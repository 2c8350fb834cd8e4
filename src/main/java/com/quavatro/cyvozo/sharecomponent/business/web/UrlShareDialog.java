/*
 * Bottom dialog that hosts a UrlShareView over a window dimmed to 0.33 and delays its real
 * dismissal until the view's hide animation ends. The view reports back through
 * DialogCloseListener. A share button calls onCloseRequested, which starts the hide. The end of
 * the animation calls onHideFinished, which closes the dialog.
 */
package com.quavatro.cyvozo.sharecomponent.business.web;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.quavatro.cyvozo.h5container.ui.webkit.share.ShareEntity;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.api.UrlBaseDialog;

public class UrlShareDialog extends UrlBaseDialog {

    /**
     * True from the first dismiss until the hide animation ends. Repeated dismiss calls in that
     * window are ignored, and onHideFinished closes the dialog only while it is set.
     */
    private boolean closing = false;
    private UrlShareView shareView;

    public UrlShareDialog(Activity activity) {
        super(activity, R.style.transparent_base_bottom_dialog);
        setOwnerActivity(activity);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.33f;
        window.setAttributes(lp);
        shareView = new UrlShareView(activity);
        setContentView(shareView);
        shareView.setOnDialogCloseListener(this);
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareView.setShareItem(shareEntity);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        if (closing) {
            return;
        }
        closing = true;
        shareView.dismissAnimated();

    }

    @Override
    public void onHideFinished() {

        if (closing) {
            closing = false;
            super.dismiss();
        }
    }

    @Override
    public void onCloseRequested() {
        dismiss();
    }

    @Override
    public int getShareType() {
        return this.shareView.getShareType();
    }
}
