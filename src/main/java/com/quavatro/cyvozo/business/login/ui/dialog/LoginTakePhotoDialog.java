/*
 * Full-height bottom dialog that shows a portrait image, an album button and a camera button. The
 * album button opens PickLocalImageDialog, and the camera button starts a capture through
 * AppUtils2; both pass 2035. Every option, including tapping the portrait or the back button,
 * closes this dialog afterwards. The constructor builds the whole layout, so the dialog is ready
 * to show as soon as it is created.
 */
package com.quavatro.cyvozo.business.login.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;

public class LoginTakePhotoDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    /**
     * The context must be an Activity, and onClick later casts it to CyvoZoBaseActivity, or a
     * ClassCastException is thrown.
     */
    public LoginTakePhotoDialog(Context activity) {
        super(activity, R.style.IngkeIphoneDialog);
        this.activity = (Activity) activity;
        setContentView(R.layout.phone_login_photo);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // A plain ColorDrawable replaces the background that the dialog style would otherwise draw
        // behind the content.
        win.setBackgroundDrawable(new ColorDrawable());
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setGravity(Gravity.BOTTOM);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.phone_login_photo);

        findViewById(R.id.btn_back).setOnClickListener(this);

        SimpleDraweeView imgPortrait = (SimpleDraweeView) findViewById(R.id.img_portrait);
        // The portrait is sized to a square whose side is the screen width; for example, a 1080 px
        // wide screen gives a 1080 x 1080 view.
        int screenW = WindowUtils.getScreenWidth(activity);
        imgPortrait.setOnClickListener(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgPortrait.getLayoutParams();
        lp.width = screenW;
        lp.height = screenW;
        imgPortrait.setLayoutParams(lp);

        findViewById(R.id.btn_photoalbum).setOnClickListener(this);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        String uriBase = "res://com.quavatro.cyvozo/";
        String resUriPath = uriBase + R.drawable.mr_720;
        imgPortrait.setImageURI(Uri.parse(resUriPath));

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_back) {
            dismiss();
        } else if (vId == R.id.img_portrait) {
            dismiss();
        } else if (vId == R.id.btn_photoalbum) {
            PickLocalImageDialog dialog = new PickLocalImageDialog(activity);
            // The album picker and the camera call below are given the same value, 2035.
            dialog.setPickType(2035);
            dialog.show();
            // This dialog closes right after the picker is shown, so the picker stays on screen by
            // itself.
            dismiss();
        } else if (vId == R.id.btn_take_photo) {
            AppUtils2.startImageCaptureWithReturnData((CyvoZoBaseActivity) activity, 2035);
            dismiss();
        }
    }
}
