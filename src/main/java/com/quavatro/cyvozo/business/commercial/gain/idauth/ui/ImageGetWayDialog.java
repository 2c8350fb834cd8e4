/*
 * Bottom-sheet dialog that lets the user get an ID card image either from the album or from the
 * camera. setPickType must run before show, because the album button opens the
 * PickLocalImageDialog that setPickType creates. Both choices forward the stored pick type and
 * then dismiss this sheet, and the back button only dismisses it.
 */
package com.quavatro.cyvozo.business.commercial.gain.idauth.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class ImageGetWayDialog extends Dialog implements View.OnClickListener {

    private Button albumButton, takePhotoButton;
    private ImageView backButton;
    private Activity activity;
    private PickLocalImageDialog pickLocalDialog;
    private int pickType;

    public ImageGetWayDialog(Context context) {
        super(context, R.style.BottomShowDialog);

        // The context must be an Activity (and an CyvoZoBaseActivity for the camera path), or the
        // casts throw.
        activity = (Activity) context;

        this.setContentView(R.layout.dialog_imagegetway);

        Window win = getWindow();
        WindowManager.LayoutParams layoutParams = win.getAttributes();

        // A default ColorDrawable is transparent, so only the layout's own drawing shows around
        // the sheet.
        win.setBackgroundDrawable(new ColorDrawable());

        // The sheet height is 230 dp, converted to pixels for the screen density.
        layoutParams.height = DensityUtils.dpToPx(context, 230.0F);
        win.setGravity(Gravity.BOTTOM);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        albumButton = (Button) findViewById(R.id.btn_photoalbum);
        albumButton.setOnClickListener(this);

        takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
        takePhotoButton.setOnClickListener(this);

    }

    /**
     * Creates a fresh album picker on every call, so the type given here is the one used by both
     * the album and camera paths on the next click.
     */
    public void setPickType(int type) {
        pickType = type;
        pickLocalDialog = new PickLocalImageDialog(activity);
        pickLocalDialog.setPickType(pickType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            dismiss();
        } else if (id == R.id.btn_photoalbum) {
            // The album picker is shown before this sheet is dismissed, so the two dialogs are
            // separate windows on the same activity.
            pickLocalDialog.show();
            dismiss();
        } else if (id == R.id.btn_take_photo) {
            // 拍照
            DMGT.gotoIdCardCapture(((CyvoZoBaseActivity) activity), pickType);
            dismiss();
        }
    }
}
