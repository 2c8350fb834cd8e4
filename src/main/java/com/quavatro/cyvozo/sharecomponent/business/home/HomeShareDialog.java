/*
 * Bottom-sheet dialog for the home share menu, backed by a HomeShareView built from the user and
 * the share data. showShareContent must be called to fill and animate the menu, since the
 * constructor does not. Closing runs in two phases: dismiss starts the view's hide animation, and
 * onHidden, called when that animation ends, does the real dismissal. The dismissing flag makes
 * repeated dismiss calls wait for that single callback.
 */
package com.quavatro.cyvozo.sharecomponent.business.home;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.api.entity.HomeShareDataModel;

public class HomeShareDialog extends CommonDialog implements HomeShareView.HomeShareCloseListener {

    private HomeShareView shareView;

    private boolean dismissing = false;

    public HomeShareDialog(Activity activity, UserModel userModel, HomeShareDataModel homeShareDataModel) {
        super(activity, R.style.HomeShareDialog);
        setOwnerActivity(activity);
        shareView = new HomeShareView(activity, userModel, homeShareDataModel);
        setContentView(shareView);
        shareView.setOnDialogCloseListener(this);
    }

    @Override
    protected void initWindow(Context context) {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window sits at the bottom, spans the full width and takes its height from a
        // dimension resource.
        params.height = (int) context.getResources().getDimension(R.dimen.dimens_dip_270);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public void showShareContent() {
        if (shareView != null) {
            shareView.showShareMenu();
        }
    }

    public void setEnter(String enterSource) {
        if (shareView != null) {
            shareView.setEnter(enterSource);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        if (!dismissing) {
            dismissing = true;
            // The dialog stays on screen until the view's hide animation ends and calls onHidden.
            shareView.hideShareMenu();
        }
    }

    @Override
    public void onHidden() {
        if (dismissing) {
            dismissing = false;
            // super.dismiss is reached only here, after the view has finished hiding.
            super.dismiss();
        }
    }

    @Override
    public void onCloseRequested() {
        // The view calls this when a share item is tapped, so the menu animates away before the
        // dialog closes.
        dismiss();
    }

}
