/*
 * Bottom-anchored dialog offering three choices for a room cover image: pick from the album, take
 * a photo, or cancel. The album button opens PickLocalImageDialog with pick type 13. The photo
 * button first checks PermissionManager.PHOTO_PERMISSIONS. It then either requests them with
 * request code 100 or goes straight to openAlbumPicker, which starts image capture on the host
 * activity with the same code 13. Every choice except a missing permission closes this dialog
 * right after handing off.
 */
package com.quavatro.cyvozo.business.audio.anchor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;

/**
 * 选择背景图弹框
 */
public class SocialRoomCoverDialog extends Dialog implements View.OnClickListener {

    /**
     * Host activity, used to launch the picker, the permission request and image capture.
     */
    private Activity activity;

    private View photoAlbumButton;

    private View takePhotoButton;

    private View centerButton;

    /**
     * The context must be an Activity, since the constructor casts it, and the camera path further
     * needs an CyvoZoBaseActivity; any other context throws ClassCastException.
     */
    public SocialRoomCoverDialog(Context context) {
        super(context, R.style.BottomShowDialog);
        activity = (Activity) context;
        setContentView(R.layout.dialog_social_room_cover);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // An empty ColorDrawable is transparent, so only the layout's own background shows at the
        // bottom of the screen.
        window.setBackgroundDrawable(new ColorDrawable());
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        photoAlbumButton = findViewById(R.id.btn_photoalbum);
        photoAlbumButton.setOnClickListener(this);
        takePhotoButton = findViewById(R.id.btn_take_photo);
        takePhotoButton.setOnClickListener(this);
        centerButton = findViewById(R.id.btn_center);
        centerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_photoalbum) {
            PickLocalImageDialog localImageDialog = new PickLocalImageDialog(activity);
            localImageDialog.setPickType(13);
            localImageDialog.show();
            // The picker is a separate dialog on the activity, so closing this one leaves the
            // picker on screen.
            dismiss();
        } else if (id == R.id.btn_take_photo) {
            boolean hasPermissions = PermissionHelper.hasPermissions(PermissionManager.PHOTO_PERMISSIONS);
            // Without permission the dialog stays open and no capture starts; the grant result
            // goes to the activity under request code 100.
            if (!hasPermissions) {
                PermissionHelper.requestPermissions(activity,
                        AppContext.getString(R.string.apply_for_permission),
                        100,
                        PermissionManager.PHOTO_PERMISSIONS);
            } else {
                openAlbumPicker();
            }
        } else if (id == R.id.btn_center) {
            dismiss();
        }
    }

    public void openAlbumPicker() {
        // Passes code 13, the same value the album path gives PickLocalImageDialog, then closes
        // the dialog.
        AppUtils2.startImageCapture((CyvoZoBaseActivity) activity, 13);
        dismiss();
    }
}
