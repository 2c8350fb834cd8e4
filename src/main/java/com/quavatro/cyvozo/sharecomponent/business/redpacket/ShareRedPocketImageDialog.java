/*
 * Bottom-anchored, full-width dialog that hosts a ShareRedPocketImageView and closes in two
 * phases. dismiss() sets the closing flag and asks the view to play its hide animation. When that
 * animation ends, the view calls onDismissed, which performs the real super.dismiss(). A tap on a
 * share item reaches onCloseRequested and takes the same animated path.
 */
package com.quavatro.cyvozo.sharecomponent.business.redpacket;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsShareRedPocketImageModel.ShareRedPocketImageData;
import com.quavatro.cyvozo.sharecomponent.R;

/**
 * 分享页面弹出框
 */
public class ShareRedPocketImageDialog extends CommonDialog implements ShareRedPocketImageView.OnDialogCloseListener {
    private ShareRedPocketImageView shareView;
    /**
     * True from the start of the hide animation until the real dismissal. It stops a second
     * dismiss from restarting the animation and lets onDismissed ignore callbacks that arrive when
     * no close is pending.
     */
    private boolean closing = false;

    public ShareRedPocketImageDialog(Activity context) {
        super(context, R.style.RoomShareDialog);

        setOwnerActivity(context);

        shareView = new ShareRedPocketImageView(context);
        setContentView(shareView);

        shareView.setOnDialogCloseListener(this);
    }

    @Override
    protected void initWindow(Context context) {
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setGravity(Gravity.BOTTOM);

        window.setAttributes(lp);

        // Sets the owner activity again whenever the context given to initWindow is an Activity.
        if (context instanceof Activity) this.setOwnerActivity((Activity) context);
    }

    public void showShareData(ShareRedPocketImageData data) {
        shareView.setShareItem(data);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onDismissed() {
        // Only a hide this dialog started leads to a real dismissal. Clearing the flag first lets
        // a later dismiss() animate again.
        if (closing) {
            closing = false;
            super.dismiss();
        }
    }

    /*
     * interface OnDialogCloseListener
     */
    @Override
    public void onCloseRequested() {
        dismiss();
    }

    /**
     * 关闭对话框
     */
    @Override
    public void dismiss() {
        // Repeated dismiss calls while the hide animation runs are ignored.
        if (!closing) {
            closing = true;
            shareView.hide();
        }
    }


}
